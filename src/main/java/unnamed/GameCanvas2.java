/*
 * Runs one game on a fixed 96 by 64 off-screen image. startGame builds a Board sized to the tile
 * width. advanceState switches on the state number to lay out boards, pick the blend images and
 * start either the repaint loop or a sequence. handle turns each Board outcome of a key move or a
 * tick into the next state and stops the loop. nextState is shared by the key thread, the loop and
 * the sequence, and the board is changed only inside the synchronized gameTick or the synchronized
 * block of keyPressed. loadAsset must reach index 19 last, since only that call sets the aliases
 * and imagesLoaded.
 */
package unnamed;

import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: a state machine driven by RepaintThread (play) and SequenceThread (interludes) around
 * the rules in Board, drawn into the 96 x 64 screen buffer. The splash fills its picture arrays,
 * the tutorial draws into its buffer.
 */
public class GameCanvas2 extends Canvas {
   // States; advanceState(n) enters state n:
   public static final int    IDLE = 0, PLAY = 1, LEVEL_DONE = 2, NEXT_LEVEL = 3, BONUS_DONE = 4,
                              LIFE_LOST = 5, RESULT = 6, ENTER_SCORE = 7;
   // Tones of playSound: 0 game over, 1 points, 2 blend, 3 life lost
   public static final int[]  tones = { 220, 880, 660, 330 };
   /**
    * The indices are fixed by their users: drawBoard uses 0, 6, 7, 10, 11 and 16 to 19, showHeader
    * uses 1 to 4, the bonus and result screens use 8 and 9, and the level blends use 12 to 15,
    * with 5 as the end image.
    */
   public static final String[] assetFiles = {
      "/jumpa.png", "/player1.png", "/player1_inverse.png", "/player2.png",   // 0-3
      "/player2_inverse.png", "/gameover.png", "/jumpa_fall.png", "/life.png",   // 4-7
      "/bonus.png", "/result.png", "/jumpa_bonus.png", "/status.png",   // 8-11
      "/blend_standard.png", "/blend_standard_overlay.png", "/blend_bonus.png",   // 12-14
      "/blend_bonus_overlay.png", "/jumpa_up.png", "/jumpa_down.png",   // 15-17
      "/jumpa_left.png", "/jumpa_right.png"   // 18-19: the Jumpa facing its last move
   };
   public CrazyJumpa       game;
   public Image[]          menuIcons = new Image[6],
                           tileImages = new Image[9],
                           assets = new Image[20];
   public Image            screenBuffer;
   /**
    * Holds the state being played or the one a running sequence leads to; resume re-enters it, and
    * IDLE turns off pausing.
    */
   public int              nextState;
   public Board            board;
   public boolean          imagesLoaded = false;
   public int              playerCount,
                           activePlayer;
   /**
    * Set while a player's header blinks. nextState is already PLAY then, so only this flag keeps
    * keys from moving the Jumpa.
    */
   public boolean          inputBlocked;
   /**
    * headerImage and overlayImage are the pair set before each sequence; the other five are
    * aliases filled once index 19 has been loaded.
    */
   public Image            headerImage,
                           overlayImage,
                           player1Header,
                           player1HeaderInv,
                           blendStandard,
                           blendBonus,
                           endImage;
   public boolean          bonusCleared;
   public int              bonusPoints1,
                           bonusPoints2;
   /**
    * Set for the result sequence, one or the other depending on the player count, and both cleared
    * again on ENTER_SCORE.
    */
   public boolean          endingSolo,
                           endingTwoPlayer;
   private int             facing;   // 16 to 19 after a move, 0 on a new board
   private Font            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   public GameCanvas2(CrazyJumpa game) {
      this.game = game;
      screenBuffer = Image.createImage(96, 64);
   }

   /**
    * Starts a new game. The first one loads the assets behind the "Loading ..." text; with two
    * players the header of player 1 blinks before the first move.
    */
   public void startGame(CrazyJumpa game, int playerCount) {
      this.game = game;
      this.playerCount = playerCount;
      screenBuffer = Image.createImage(96, 64);
      // With 8-pixel tiles and a 10-pixel font this gives 96 / 8 = 12 columns and (64 - 12) / 8 =
      // 6 rows, leaving the bottom lines free for the status bar.
      int cell = tileImages[0].getWidth();
      board = new Board(96 / cell, (64 - font.getHeight() - 2) / cell, playerCount);
      activePlayer = 1;
      facing = 0;
      bonusCleared = false;
      endingSolo = false;
      endingTwoPlayer = false;
      headerImage = null;
      overlayImage = null;
      // Before the assets exist only the message can be drawn, centred at half the buffer height.
      // The sequence is started with PLAY as its follow-up, so no two-player header is shown on
      // this path.
      if (!imagesLoaded) {
         drawMessage(game.labels[29], 32);
         startSequence(PLAY);
      }
      else if (playerCount > 1)
         showHeader();
      else
         advanceState(PLAY);
   }

   public void advanceState(int state) {
      nextState = state;
      switch (state) {
      case PLAY:
         inputBlocked = false;
         drawBoard();
         RepaintThread.startRepaint(this);
         break;
      case LEVEL_DONE:
         // levelDone either moves the player into a bonus stage or leaves one and raises the
         // level, so the blend picked below matches the stage that comes next. After level 3, for
         // example, bonusStage turns true, and blendBonus with overlay 15 is chosen.
         board.levelDone();
         headerImage = board.bonusStage[board.player] ? blendBonus : blendStandard;
         overlayImage = assets[board.bonusStage[board.player] ? 15 : 13];
         startSequence(NEXT_LEVEL);
         break;
      case NEXT_LEVEL:
         board.layOut();
         facing = 0;
         advanceState(PLAY);
         break;
      case BONUS_DONE:
         // Both players' remaining bonus points are copied before levelDone clears the bonus stage
         // and raises the level; the bonus counts in Board are left as they are.
         bonusPoints1 = board.bonus[0];
         bonusPoints2 = board.bonus[1];
         bonusCleared = true;
         board.levelDone();
         headerImage = blendStandard;
         overlayImage = assets[13];
         startSequence(NEXT_LEVEL);
         break;
      case LIFE_LOST:
         // In single-player play lives[1] starts at 0, so the game is over as soon as the only
         // player has no lives left.
         if (board.gameOver()) {
            headerImage = endImage;
            startSequence(RESULT);
         }
         else if (board.passTurn()) {
            activePlayer = board.player + 1;
            board.layOut();
            facing = 0;
            showHeader();
         }
         else
            advanceState(PLAY);
         break;
      case RESULT:
         endingSolo = (playerCount == 1);
         endingTwoPlayer = !endingSolo;
         startSequence(ENTER_SCORE);
         break;
      case ENTER_SCORE:
         endingSolo = false;
         endingTwoPlayer = false;
         // Overrides the ENTER_SCORE set above. With IDLE the pause key is ignored, and resume
         // matches no case.
         nextState = IDLE;
         if (playerCount == 1)
            game.beginHighscoreEntry(board.score[0]);
         else
            game.beginHighscoreEntryPair(board.score[0], board.score[1]);
         break;
      }
   }

   // Runs a sequence of SequenceThread, then the state next:
   private void startSequence(int next) {
      // Set before the thread starts, so a pause during the sequence resumes straight into the
      // follow-up state.
      nextState = next;
      SequenceThread.startSequence(this);
   }

   // The header of the player whose turn begins blinks; no moves meanwhile:
   private void showHeader() {
      inputBlocked = true;
      // Player index 0 uses assets 1 and 2, and index 1 uses assets 3 and 4.
      headerImage = assets[(board.player == 0) ? 1 : 3];
      overlayImage = assets[(board.player == 0) ? 2 : 4];
      startSequence(PLAY);
   }

   // Picks up where the pause key stopped the loop or a sequence:
   public void resume() {
      advanceState(nextState);
   }

   // One tick of RepaintThread: fields change, resting counts:
   public synchronized void gameTick() {
      // Outside PLAY the board is only redrawn. The lock shared with keyPressed keeps a tick from
      // interleaving with a move.
      if (nextState == PLAY)
         handle(board.tick());
      drawBoard();
   }

   private void handle(int outcome) {
      // NOTHING returns without stopping the loop. Every other outcome records the next state
      // first, so drawBoard already shows the falling Jumpa for a lost life, on the start field
      // where loseLife put it.
      if (outcome == Board.LIFE_LOST) {
         playSound(3);
         if (game.vibrationOn)
            Vibrator.triggerVibrator(500);
         nextState = LIFE_LOST;
      }
      else if (outcome == Board.LEVEL_DONE)
         nextState = LEVEL_DONE;
      else if (outcome == Board.BONUS_DONE)
         nextState = BONUS_DONE;
      else
         return;
      RepaintThread.requestStop();
   }

   public void keyPressed(int keyCode) {
      int action = getGameAction(keyCode);
      // The joystick's select pauses, but not while the loop is already stopping for the next
      // state; the emulator sends no soft keys to this plain Canvas:
      if (action == FIRE) {
         if (imagesLoaded && (nextState != IDLE) && (RepaintThread.finished || (nextState == PLAY))) {
            // With the loop finished, any sequence is cancelled before the menu is shown.
            if (RepaintThread.finished) {
               SequenceThread.cancelSequence();
               game.showGameMenu();
            }
            else {
               // The loop repaints through this event thread, so it is waited for on another:
               new Thread() {
                  public void run() {
                     RepaintThread.stopAndWait();
                     game.showGameMenu();
                  }
               }.start();
            }
         }
         return;
      }
      // direction is the asset index of the facing Jumpa: 16 up, 17 down, 18 left and 19 right.
      int dx = 0, dy = 0, direction;
      if ((keyCode == KEY_NUM2) || (action == UP)) {
         dy = -1;
         direction = 16;
      }
      else if ((keyCode == KEY_NUM8) || (action == DOWN)) {
         dy = 1;
         direction = 17;
      }
      else if ((keyCode == KEY_NUM4) || (action == LEFT)) {
         dx = -1;
         direction = 18;
      }
      else if ((keyCode == KEY_NUM6) || (action == RIGHT)) {
         dx = 1;
         direction = 19;
      }
      else
         return;
      synchronized (this) {
         if ((nextState != PLAY) || inputBlocked)
            return;
         // facing changes even when the board edge blocks the move, so the Jumpa turns without
         // moving.
         facing = direction;
         // Score plus bonus is compared before and after the move, and any change up or down plays
         // tone 1. For example, a MINUS36 field that drops 50 to 14 still sounds.
         int points = board.score[board.player] + board.bonus[board.player];
         handle(board.move(dx, dy));
         if (points != board.score[board.player] + board.bonus[board.player])
            playSound(1);
         drawBoard();
      }
      repaint();
   }

   public void loadAsset(int i) {
      try {
         assets[i] = Image.createImage(assetFiles[i]);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      // Only the call for index 19 fills the aliases and sets imagesLoaded. An asset that failed
      // to load stays null and is not retried.
      if (i == 19) {
         player1Header = assets[1];
         player1HeaderInv = assets[2];
         endImage = assets[5];
         blendStandard = assets[12];
         blendBonus = assets[14];
         imagesLoaded = true;
      }
   }

   public void playSound(int sound) {
      if (game.soundOn)
         Sound.playTone(tones[sound], 200);
   }

   // SequenceThread calls this bonus + 1 times: each call moves one bonus point into the score:
   public void tickBonus() {
      // The return value is ignored, so once the bonus is 0 the same screen is simply drawn again.
      board.tallyBonusPoint();
      Graphics g = clear();
      g.drawImage(assets[8], 48, 2, Graphics.HCENTER | Graphics.TOP);
      drawText(g, game.fieldLabels[10] + " " + board.bonus[board.player], 18);
      drawText(g, game.labels[13] + " " + activePlayer + ": " + board.score[board.player], 34);
      show();
   }

   public void drawSinglePlayerScore() {
      Graphics g = clear();
      g.drawImage(assets[9], 48, 2, Graphics.HCENTER | Graphics.TOP);
      drawText(g, game.labels[13] + " 1: " + board.score[0], 18);
      show();
   }

   public void drawScoreScreen() {
      drawSinglePlayerScore();
      // Writes the second line onto the buffer that drawSinglePlayerScore has just filled, then
      // shows it again.
      drawText(screenBuffer.getGraphics(), game.labels[13] + " 2: " + board.score[1], 34);
      show();
   }

   // The board with a sequence image over it:
   public void drawOverlay(Image image) {
      drawBoard();
      // Centred on the buffer's midpoint at 48, 32.
      screenBuffer.getGraphics().drawImage(image, 48, 32, Graphics.HCENTER | Graphics.VCENTER);
      show();
   }

   // The fields, the Jumpa and the status line: player, score, lives and level:
   public void drawBoard() {
      Graphics g = clear();
      int cell = tileImages[0].getWidth();
      for (int i = 0; i < board.fields.length; ++i)
         g.drawImage(tileImages[board.fields[i]], i % board.cols * cell, i / board.cols * cell, Graphics.TOP | Graphics.LEFT);
      // facing 0 selects the plain Jumpa of a new board. A bonus stage always uses asset 10,
      // whatever the facing.
      Image jumpa = assets[board.bonusStage[board.player] ? 10 : facing];
      if (nextState == LIFE_LOST)
         jumpa = assets[6];
      g.drawImage(jumpa, board.position % board.cols * cell, board.position / board.cols * cell, Graphics.TOP | Graphics.LEFT);
      // With a 10-pixel font the text starts at y 53 and the status image at y 52.
      int y = 64 - font.getHeight() - 1;
      g.drawImage(assets[11], 0, y - 1, Graphics.TOP | Graphics.LEFT);
      g.setColor(0, 0, 0);
      g.drawString(activePlayer + ": " + board.score[board.player] + " L" + board.level[board.player], 1, y, Graphics.TOP | Graphics.LEFT);
      // Life icons are right-aligned from x 95 leftwards, 7 pixels apart, so three lives end at
      // 95, 88 and 81.
      for (int i = 0; i < board.lives[board.player]; ++i)
         g.drawImage(assets[7], 95 - 7 * i, y + 3, Graphics.TOP | Graphics.RIGHT);
   }

   private Graphics clear() {
      Graphics g = screenBuffer.getGraphics();
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, 96, 64);
      g.setFont(font);
      return g;
   }

   private void drawText(Graphics g, String s, int y) {
      g.setColor(0, 0, 0);
      // Colour and font are set here too because drawScoreScreen passes a fresh Graphics from
      // screenBuffer.
      g.setFont(font);
      g.drawString(s, 48, y, Graphics.HCENTER | Graphics.TOP);
   }

   private void drawMessage(String s, int y) {
      drawText(clear(), s, y);
      show();
   }

   private void show() {
      // serviceRepaints blocks until paint has run, so the buffer is on screen before the caller
      // draws into it again.
      repaint();
      serviceRepaints();
   }

   public void paint(Graphics g) {
      // The canvas may be larger than the buffer, so the rest is painted white and the buffer is
      // centred horizontally at the top.
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.drawImage(screenBuffer, getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
   }
}
