/*
 * Plays this edition's game through Phone in the same way as the other game test. startGame opens
 * a game for one or two players, and stepOnto plants a field below the Jumpa before key 8.
 * waitForPlay waits until GameCanvas2's next state is PLAY, input is not blocked and RepaintThread
 * is not finished. Headers and blends are recognised by the image in headerImage: player1Header,
 * blendStandard, blendBonus or endImage. startGame does not wait for play, so each test calls
 * waitForPlay itself or first checks the header.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

/**
 * The Siemens edition's game jobs: keys pressed as a player would, with the Jumpa placed or a
 * field set where a rule must be reached without waiting for chance.
 */
public class SiemensGameTest {
   /**
    * Canvas of the running game, shared by the helpers and the tests.
    */
   private GameCanvas2     game;

   private void startGame(int players) throws Exception {
      Phone.toMenu("unnamed.CrazyJumpa");
      Phone.select(0);
      Phone.waitFor(List.class, "Select");
      // players - 1 is the index in the player-count list, so 1 player is index 0.
      Phone.select(players - 1);
      game = Phone.waitFor(GameCanvas2.class, null);
   }

   private void waitForPlay() throws InterruptedException {
      // The 15 seconds leave room for headers and blends that block input.
      Phone.waitUntil("play", () -> (game.nextState == GameCanvas2.PLAY) && !game.inputBlocked && !RepaintThread.finished, 15000);
   }

   // Sets the field below the Jumpa and steps onto it with key 8:
   private void stepOnto(int field) throws InterruptedException {
      Board board = game.board;
      // Holding the game's monitor keeps the two writes from interleaving with code that
      // synchronizes on the same canvas.
      synchronized (game) {
         // position % cols puts the Jumpa in the top row of the same column; with 8 columns,
         // position 19 becomes 3 and field 11 is set.
         board.position = board.position % board.cols;
         board.fields[board.position + board.cols] = field;
      }
      Phone.key(Canvas.KEY_NUM8);
   }

   @After
   public void leaveTheGame() {
      // JUnit runs this after each test, pass or fail, so no repaint thread or sequence carries
      // over.
      RepaintThread.stopAndWait();
      SequenceThread.cancelSequence();
   }

   @Test
   public void onePlayerMovesScoresAndReachesTheNextLevel() throws Exception {
      startGame(1);
      waitForPlay();
      Board board = game.board;
      int start = board.position;
      // MINUS36 from a score of 0 is expected to give -36, so the score may go below zero.
      stepOnto(Board.MINUS36);
      assertEquals(start + board.cols, board.position);
      assertEquals(-36, board.score[0]);
      Phone.key(-1); // joystick up
      assertEquals(start, board.position);
      // END leads to the standard blend header, then to play on level 2.
      stepOnto(Board.END);
      Phone.waitUntil("blend", () -> game.headerImage == game.blendStandard, 3000);
      waitForPlay();
      assertEquals(2, board.level[0]);
   }

   @Test
   public void bonusStageTicksItsBonusIntoTheScore() throws Exception {
      startGame(1);
      waitForPlay();
      Board board = game.board;
      // Level 3 makes the next END lead to a bonus stage, announced by the blendBonus header.
      board.level[0] = 3;
      stepOnto(Board.END);
      Phone.waitUntil("bonus blend", () -> game.headerImage == game.blendBonus, 3000);
      waitForPlay();
      assertTrue(board.bonusStage[0]);
      // With a bonus of 30, the first wait sees the tick-up midway and the second sees all 30
      // points moved into the score.
      board.bonus[0] = 30;
      stepOnto(Board.END_BONUS);
      Phone.waitUntil("tick-up", () -> (board.score[0] > 0) && (board.bonus[0] > 0), 3000);
      Phone.waitUntil("bonus in the score", () -> (board.score[0] == 30) && (board.bonus[0] == 0), 5000);
      waitForPlay();
      assertFalse(board.bonusStage[0]);
      assertEquals(4, board.level[0]);
   }

   @Test
   public void twoPlayersTakeTurnsOnALostLife() throws Exception {
      startGame(2);
      // The header is shown with input blocked, so a key 8 pressed then must not move the Jumpa.
      Phone.waitUntil("player 1 header", () -> game.inputBlocked && (game.headerImage == game.player1Header), 5000);
      int start = game.board.position;
      Phone.key(Canvas.KEY_NUM8);
      assertEquals(start, game.board.position); // no moves while the header blinks
      waitForPlay();
      // Player 0 scores 24 and loses one of 3 lives, so activePlayer becomes 2, while the second
      // player still has 3 lives and no score.
      stepOnto(Board.PLUS24);
      stepOnto(Board.LOSE_LIFE);
      Phone.waitUntil("player 2 header", () -> game.inputBlocked && (game.activePlayer == 2), 3000);
      waitForPlay();
      assertEquals(2, game.board.lives[0]);
      assertEquals(3, game.board.lives[1]);
      assertEquals(24, game.board.score[0]);
      assertEquals(0, game.board.score[1]);
   }

   @Test
   public void gameOverLeadsToTheNicknameFormsAndTheTable() throws Exception {
      startGame(2);
      waitForPlay();
      // With the second player already at no lives, player 0's last life ends the game: endImage,
      // then endingTwoPlayer, then one nickname form per player; the unnamed second player appears
      // as a blank name with 0.
      game.board.lives[0] = 1;
      game.board.lives[1] = 0;
      stepOnto(Board.PLUS12);
      stepOnto(Board.LOSE_LIFE);
      Phone.waitUntil("game over picture", () -> game.headerImage == game.endImage, 3000);
      Phone.waitUntil("score screen", () -> game.endingTwoPlayer, 10000);
      ((TextField)Phone.waitFor(Form.class, "Player 1", 6000).get(0)).setString("Ann");
      Phone.command("OK");
      Phone.waitFor(Form.class, "Player 2");
      Phone.command("OK");
      Form table = Phone.waitFor(Form.class, "Highscores");
      assertEquals("1. Ann 12\n", ((StringItem)table.get(0)).getText());
      assertEquals("2.  0\n", ((StringItem)table.get(1)).getText());
   }

   @Test
   public void pauseShowsTheGameMenu() throws Exception {
      startGame(1);
      waitForPlay();
      stepOnto(Board.PLUS24);
      // Key -5 pauses: the Select list comes up and RepaintThread is finished.
      Phone.key(-5);
      Phone.waitFor(List.class, "Select");
      assertTrue(RepaintThread.finished);
      Phone.select(1); // Continue
      assertSame(game, Phone.waitFor(GameCanvas2.class, null));
      waitForPlay();
      assertEquals(24, game.board.score[0]);
      stepOnto(Board.END);
      Phone.waitUntil("blend", () -> game.headerImage == game.blendStandard, 3000);
      Phone.key(-5); // cancels the sequence
      Phone.waitFor(List.class, "Select");
      // Continue after the cancelled blend still leaves the game on level 2.
      Phone.select(1);
      waitForPlay();
      assertEquals(2, game.board.level[0]);
      // A third pause leads through Menu to a fresh one-player game with score 0.
      Phone.key(-5);
      Phone.waitFor(List.class, "Select");
      Phone.select(0); // Menu
      Phone.waitFor(List.class, "Menu");
      Phone.select(0);
      Phone.waitFor(List.class, "Select");
      Phone.select(0);
      waitForPlay();
      assertEquals(0, game.board.score[0]);
      // Stopping right after a start mimics the case noted on the next line; 600 ms later the
      // thread must still be finished, not running again.
      RepaintThread.stopAndWait();
      RepaintThread.startRepaint(game); // the pause key as play begins
      RepaintThread.stopAndWait();
      Thread.sleep(600);
      assertTrue(RepaintThread.finished);
   }
}
