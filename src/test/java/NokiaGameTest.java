/*
 * Plays this edition's game through Phone. Each test starts the CrazyJumpa MIDlet at its menu,
 * picks a player count and waits for GameScreen to reach play. It then presses keys while stepOnto
 * plants a chosen field directly below the Jumpa, so a scoring, level, bonus or life rule is
 * reached at once. waitForPlay is the gate between steps: keys are sent only once the state is
 * PLAY, no intro is shown and GameLoop is not idle. leaveTheGame stops the loop and cancels any
 * blend after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

import unnamed.Board;
import unnamed.Phone;

/**
 * The Nokia edition's game jobs: keys pressed as a player would, with the Jumpa placed or a field
 * set where a rule must be reached without waiting for chance.
 */
public class NokiaGameTest {

	/**
	 * Screen of the running game, set by startGame or by a test that opens its own game, and read
	 * by waitForPlay and stepOnto.
	 */
	private GameScreen game;

	/**
	 * Menu entry 0 opens the player-count list titled Select, where index players - 1 picks the
	 * count (1 player is index 0); the method returns only once play can take keys.
	 */
	private GameScreen startGame(int players) throws Exception {
		Phone.toMenu("CrazyJumpa");
		Phone.select(0);
		Phone.waitFor(List.class, "Select");
		Phone.select(players - 1);
		game = Phone.waitFor(GameScreen.class, null);
		waitForPlay();
		return game;
	}

	private void waitForPlay() throws InterruptedException {
		// All three conditions must hold together within 15 seconds, else waitUntil throws an
		// AssertionError and the test fails.
		Phone.waitUntil("play", () -> game.state == GameScreen.PLAY && !game.introShown && !GameLoop.idle, 15000);
	}

	// Sets the field below the Jumpa and steps onto it with key 8
	private void stepOnto(int field) throws InterruptedException {
		Board board = game.board;
		// Holding the game's monitor keeps the two writes from interleaving with any code that
		// synchronizes on the same screen.
		synchronized(game) {
			// position % cols moves the Jumpa to the same column in the top row, so position +
			// cols is the field right below it; with 8 columns, position 19 becomes 3 and field 11
			// is set.
			board.position = board.position % board.cols;
			board.fields[board.position + board.cols] = field;
		}
		// Key 8 steps down onto the planted field; Phone.key returns once the emulator has handled
		// the key.
		Phone.key(Canvas.KEY_NUM8);
	}

	@After
	public void leaveTheGame() {
		// JUnit runs this after every test, pass or fail, so a game loop or blend from one test
		// does not keep running into the next.
		GameLoop.stopAndWait();
		BlendAnimator.cancel();
	}

	@Test
	public void onePlayerMovesScoresAndReachesTheNextLevel() throws Exception {
		startGame(1);
		Board board = game.board;
		int start = board.position;
		// From a fresh game, stepping on PLUS24 is expected to move the Jumpa one row down and add
		// 24 to player 0's score.
		stepOnto(Board.PLUS24);
		assertEquals(start + board.cols, board.position);
		assertEquals(24, board.score[0]);
		// Moving up is expected to undo the downward step exactly.
		Phone.key(-1); // joystick up
		assertEquals(start, board.position);
		// END finishes level 1; bgStage 1 marks the blend between levels, after which the level
		// counter is 2 and the Jumpa stands on a START field.
		stepOnto(Board.END);
		Phone.waitUntil("blend", () -> game.bgStage == 1, 3000);
		waitForPlay();
		assertEquals(2, board.level[0]);
		assertEquals(Board.START, board.fields[board.position]);
	}

	@Test
	public void bonusStageTalliesItsBonusIntoTheScore() throws Exception {
		startGame(1);
		Board board = game.board;
		// Setting level 3 before finishing makes the next END lead to a bonus stage, seen as
		// bgStage 2.
		board.level[0] = 3;
		stepOnto(Board.END);
		Phone.waitUntil("bonus blend", () -> game.bgStage == 2, 3000);
		waitForPlay();
		assertTrue(board.bonusStage[0]);
		// A known bonus of 30 makes the tally checkable: the first wait catches it midway, with
		// both score and bonus above zero, and the second catches its end, with all 30 points in
		// the score.
		board.bonus[0] = 30;
		stepOnto(Board.END_BONUS);
		Phone.waitUntil("tally", () -> board.score[0] > 0 && board.bonus[0] > 0, 3000);
		Phone.waitUntil("tallied", () -> board.score[0] == 30 && board.bonus[0] == 0, 5000);
		waitForPlay();
		assertFalse(board.bonusStage[0]);
		assertEquals(4, board.level[0]);
	}

	@Test
	public void twoPlayersTakeTurnsOnALostLife() throws Exception {
		Phone.toMenu("CrazyJumpa");
		Phone.select(0);
		Phone.waitFor(List.class, "Select");
		Phone.select(1);
		game = Phone.waitFor(GameScreen.class, null);
		// With two players, the player 1 header is shown as introImage while introShown is set,
		// and a key pressed then must not move the Jumpa.
		Phone.waitUntil("player 1 header", () -> game.introShown && game.overlay == game.introImage, 5000);
		int start = game.board.position;
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(start, game.board.position); // no moves while the header blinks
		waitForPlay();
		// Player 0 scores 12 and then loses a life, so the turn passes on: currentPlayer shows 2
		// while board.player holds the zero-based index 1.
		stepOnto(Board.PLUS12);
		stepOnto(Board.LOSE_LIFE);
		Phone.waitUntil("player 2 header", () -> game.introShown && game.currentPlayer == 2, 3000);
		waitForPlay();
		assertEquals(1, game.board.player);
		assertEquals(2, game.board.lives[0]);
		assertEquals(3, game.board.lives[1]);
		assertEquals(12, game.board.score[0]);
		assertEquals(0, game.board.score[1]);
	}

	@Test
	public void gameOverLeadsToTheNicknameFormAndTheTable() throws Exception {
		startGame(1);
		// With one life left, LOSE_LIFE ends the game: first the game-over picture, then gameDone,
		// then the Player 1 nickname form; OK with no name gives a table line with a blank name
		// and score 12.
		game.board.lives[0] = 1;
		stepOnto(Board.PLUS12);
		stepOnto(Board.LOSE_LIFE);
		Phone.waitUntil("game over picture", () -> game.overlay == game.gameOverImage, 3000);
		Phone.waitUntil("result", () -> game.gameDone, 10000);
		Phone.waitFor(Form.class, "Player 1", 6000);
		Phone.command("OK");
		Form table = Phone.waitFor(Form.class, "Highscores");
		assertEquals("1.   12\n", ((StringItem) table.get(0)).getText());
	}

	@Test
	public void pauseShowsTheContinueMenu() throws Exception {
		startGame(1);
		stepOnto(Board.PLUS24);
		// Key -6 is expected to pause: the Select list appears and GameLoop is idle.
		Phone.key(-6);
		List menu = Phone.waitFor(List.class, "Select");
		assertTrue(GameLoop.idle);
		Phone.select(1); // Continue
		assertSame(game, Phone.waitFor(GameScreen.class, null));
		waitForPlay();
		assertEquals(24, game.board.score[0]);
		// Pausing during the level blend cancels it, yet after Continue the level has still
		// advanced to 2.
		stepOnto(Board.END);
		Phone.waitUntil("blend", () -> game.bgStage == 1, 3000);
		Phone.key(-7); // cancels the interlude
		Phone.waitFor(List.class, "Select");
		Phone.select(1);
		waitForPlay();
		assertEquals(2, game.board.level[0]);
		// Pausing again and choosing Menu, then Start and one player, begins a fresh game whose
		// score is 0.
		Phone.key(-7);
		Phone.waitFor(List.class, "Select");
		Phone.select(0); // Menu
		Phone.waitFor(List.class, "Menu");
		Phone.select(0);
		Phone.waitFor(List.class, "Select");
		Phone.select(0);
		waitForPlay();
		assertEquals(0, game.board.score[0]);
	}
}
