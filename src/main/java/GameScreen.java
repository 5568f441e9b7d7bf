import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Board;

/**
 * The game: a state machine driven by GameLoop (play) and BlendAnimator (interludes) around the
 * rules in Board. The splash fills its picture arrays, the tutorial draws into its buffer.
 */
public class GameScreen extends FullCanvas {

	// States; setState(n) enters state n
	public static final int IDLE = 0;
	public static final int PLAY = 1;
	public static final int LEVEL_DONE = 2;
	public static final int NEXT_LEVEL = 3;
	public static final int BONUS_DONE = 4;
	public static final int LIFE_LOST = 5;
	public static final int RESULT = 6;
	public static final int ENTER_SCORE = 7;

	// Tones of playSound: 0 game over, 1 points, 2 blend, 3 life lost
	public static final int[] tones = {220, 880, 660, 330};
	public static final String[] imageFiles = {"/jumpa.png", "/player1.png", "/player1_inverse.png",
		"/player2.png", "/player2_inverse.png", "/gameover.png", "/jumpa_fall.png", "/life.png",
		"/bonus.png", "/result.png", "/jumpa_bonus.png", "/status.png"};

	public CrazyJumpa midlet;
	public Image splashImage;
	public Image[] menuIcons = new Image[6];
	public Image[] helpIcons = new Image[9];
	public Image[] images = new Image[12];
	public Image buffer;
	public int state;
	public Board board;

	public boolean imagesLoaded = false;
	public int playerCount;
	public int currentPlayer;
	public boolean introShown;
	public Image overlay;
	public Image overlayAlt;
	public Image introImage;
	public Image introImageAlt;
	public Image gameOverImage;
	public int bgStage;
	public boolean bonusDone;
	public int score1;
	public int score2;
	public boolean gameDone;
	public boolean gameDoneTwo;

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public GameScreen(CrazyJumpa midlet) {
		this.midlet = midlet;
		buffer = Image.createImage(getWidth(), getHeight());
	}

	/**
	 * A new game. The first one loads the pictures behind the "Loading ..." text; with two players
	 * the header of player 1 blinks before the first move.
	 */
	public void start(CrazyJumpa midlet, int playerCount) {
		this.midlet = midlet;
		this.playerCount = playerCount;
		buffer = Image.createImage(getWidth(), getHeight());
		int cell = helpIcons[0].getWidth() + 2;
		board = new Board(getWidth() / cell, (getHeight() - font.getHeight() - 2) / cell, playerCount);
		currentPlayer = 1;
		bgStage = 0;
		bonusDone = false;
		gameDone = false;
		gameDoneTwo = false;
		overlay = null;
		overlayAlt = null;
		if(!imagesLoaded) {
			drawText(midlet.currentTexts[29]);
			interlude(PLAY);
		} else if(playerCount > 1) {
			showHeader();
		} else {
			setState(PLAY);
		}
	}

	public void setState(int state) {
		this.state = state;
		switch(state) {
			case PLAY:
				introShown = false;
				drawBoard();
				GameLoop.start(this);
				break;
			case LEVEL_DONE:
				board.levelDone();
				bgStage = board.bonusStage[board.player] ? 2 : 1;
				interlude(NEXT_LEVEL);
				break;
			case NEXT_LEVEL:
				board.layOut();
				setState(PLAY);
				break;
			case BONUS_DONE:
				score1 = board.bonus[0];
				score2 = board.bonus[1];
				bonusDone = true;
				board.levelDone();
				bgStage = 1;
				interlude(NEXT_LEVEL);
				break;
			case LIFE_LOST:
				if(board.gameOver()) {
					overlay = gameOverImage;
					interlude(RESULT);
				} else if(board.passTurn()) {
					currentPlayer = board.player + 1;
					board.layOut();
					showHeader();
				} else {
					setState(PLAY);
				}
				break;
			case RESULT:
				gameDone = (playerCount == 1);
				gameDoneTwo = !gameDone;
				interlude(ENTER_SCORE);
				break;
			case ENTER_SCORE:
				gameDone = false;
				gameDoneTwo = false;
				this.state = IDLE;
				if(playerCount == 1) {
					midlet.enterScore(board.score[0]);
				} else {
					midlet.enterScores(board.score[0], board.score[1]);
				}
				break;
		}
	}

	// Runs an interlude of BlendAnimator, then the state next
	private void interlude(int next) {
		state = next;
		BlendAnimator.start(this);
	}

	// The header of the player whose turn begins blinks; no moves meanwhile
	private void showHeader() {
		introShown = true;
		overlay = images[board.player == 0 ? 1 : 3];
		overlayAlt = images[board.player == 0 ? 2 : 4];
		interlude(PLAY);
	}

	/**
	 * Picks up where the pause key stopped the loop or an interlude.
	 */
	public void resume() {
		setState(state);
	}

	// One tick of GameLoop: fields change, resting counts
	public synchronized void updateGame() {
		if(state == PLAY) {
			handle(board.tick());
		}
		drawBoard();
	}

	private void handle(int outcome) {
		if(outcome == Board.LIFE_LOST) {
			playSound(3);
			if(midlet.vibrationOn) {
				DeviceControl.startVibra(100, 500);
			}
			state = LIFE_LOST;
		} else if(outcome == Board.LEVEL_DONE) {
			state = LEVEL_DONE;
		} else if(outcome == Board.BONUS_DONE) {
			state = BONUS_DONE;
		} else {
			return;
		}
		GameLoop.requestStop();
	}

	public void keyPressed(int keyCode) {
		// Either soft key pauses, but not while the loop is already stopping for the next state
		if(keyCode == -6 || keyCode == -7) {
			if(imagesLoaded && state != IDLE && (GameLoop.idle || state == PLAY)) {
				if(GameLoop.idle) {
					BlendAnimator.cancel();
					midlet.showContinueMenu();
				} else {
					// The loop repaints through this event thread, so it is waited for on another
					new Thread() {
						public void run() {
							GameLoop.stopAndWait();
							midlet.showContinueMenu();
						}
					}.start();
				}
			}
			return;
		}
		int action = getGameAction(keyCode);
		int dx = 0;
		int dy = 0;
		if(keyCode == KEY_NUM2 || action == UP) {
			dy = -1;
		} else if(keyCode == KEY_NUM8 || action == DOWN) {
			dy = 1;
		} else if(keyCode == KEY_NUM4 || action == LEFT) {
			dx = -1;
		} else if(keyCode == KEY_NUM6 || action == RIGHT) {
			dx = 1;
		} else {
			return;
		}
		synchronized(this) {
			if(state != PLAY || introShown) {
				return;
			}
			int points = board.score[board.player] + board.bonus[board.player];
			handle(board.move(dx, dy));
			if(points != board.score[board.player] + board.bonus[board.player]) {
				playSound(1);
			}
			drawBoard();
		}
		repaint();
	}

	public void loadImages(int i) {
		try {
			images[i] = Image.createImage(imageFiles[i]);
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(i == 11) {
			introImage = images[1];
			introImageAlt = images[2];
			gameOverImage = images[5];
			imagesLoaded = true;
		}
	}

	public void playSound(int sound) {
		if(midlet.soundOn) {
			new Sound(tones[sound], 200).play(1);
		}
	}

	// BlendAnimator calls this count + 1 times: each call moves one bonus point into the score
	public void tallyBonus() {
		board.tallyBonusPoint();
		Graphics g = clear();
		g.drawImage(images[8], getWidth() / 2, 40, Graphics.HCENTER | Graphics.TOP);
		drawCentred(g, midlet.currentTutorial[9] + " " + board.bonus[board.player], 70);
		drawCentred(g, midlet.currentTexts[13] + " " + currentPlayer + ": " + board.score[board.player], 90);
		show();
	}

	public void showPlayerOneResult() {
		Graphics g = clear();
		g.drawImage(images[9], getWidth() / 2, 40, Graphics.HCENTER | Graphics.TOP);
		drawCentred(g, midlet.currentTexts[13] + " 1: " + board.score[0], 70);
		show();
	}

	public void showResults() {
		showPlayerOneResult();
		drawCentred(buffer.getGraphics(), midlet.currentTexts[13] + " 2: " + board.score[1], 90);
		show();
	}

	// The board with an interlude picture over it
	public void drawScreen(Image image) {
		drawBoard();
		buffer.getGraphics().drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		show();
	}

	// The fields, the Jumpa and the status line: player, score, lives and level
	public void drawBoard() {
		Graphics g = clear();
		int cell = helpIcons[0].getWidth() + 2;
		int left = (getWidth() - board.cols * cell) / 2;
		for(int i = 0; i < board.fields.length; i++) {
			g.drawImage(helpIcons[board.fields[i]], left + i % board.cols * cell, i / board.cols * cell, Graphics.TOP | Graphics.LEFT);
		}
		Image jumpa = images[board.bonusStage[board.player] ? 10 : 0];
		if(state == LIFE_LOST) {
			jumpa = images[6];
		}
		g.drawImage(jumpa, left + board.position % board.cols * cell, board.position / board.cols * cell, Graphics.TOP | Graphics.LEFT);
		int y = getHeight() - font.getHeight() - 1;
		g.drawImage(images[11], 0, y - 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.drawString(currentPlayer + ": " + board.score[board.player] + "  L" + board.level[board.player], 2, y, Graphics.TOP | Graphics.LEFT);
		for(int i = 0; i < board.lives[board.player]; i++) {
			g.drawImage(images[7], getWidth() - 2 - 8 * i, y + 3, Graphics.TOP | Graphics.RIGHT);
		}
	}

	private Graphics clear() {
		Graphics g = buffer.getGraphics();
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(font);
		return g;
	}

	private void drawCentred(Graphics g, String s, int y) {
		g.setColor(0, 0, 0);
		g.setFont(font);
		g.drawString(s, getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
	}

	private void drawText(String s) {
		drawCentred(clear(), s, getHeight() / 2);
		show();
	}

	private void show() {
		repaint();
		serviceRepaints();
	}

	public void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
