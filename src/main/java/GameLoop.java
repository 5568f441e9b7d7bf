import javax.microedition.lcdui.Canvas;

// SINGLETON - the main game animation loop

public class GameLoop implements Runnable {

	public static final GameLoop instance = new GameLoop();
	private static GameScreen game;
	public static boolean returnToMenu = false;
	public static boolean stopRequested = false;
	public static boolean idle = true;

	public GameLoop() { }

	/**
	 * An already running loop is not started twice; idle is false from start until run() ends.
	 */
	public static void start(GameScreen game) {
		if(idle == false) {
			return;
		}
		GameLoop.game = game;
		// Set before the thread runs, so a second start is refused and an early stop is not lost
		idle = false;
		stopRequested = false;
		returnToMenu = false;
		new Thread(instance).start();
	}

	public static void requestStop() {
		stopRequested = true;
	}

	/**
	 * Blocks the calling thread until run() exits. returnToMenu keeps run() from calling setState
	 * afterwards.
	 */
	public static void stopAndWait() {
		stopRequested = true;
		returnToMenu = true;
		while(idle == false) {
			try {
				Thread.sleep(50);
			} catch(Exception e) {
			}
		}
	}

	public void run() {
		long time = System.currentTimeMillis();
		do {
			game.updateGame();
			game.repaint();
			game.serviceRepaints();
			// Each frame is padded to at least 370 ms. A frame taking 100 ms sleeps for 270 ms; a
			// slower frame does not sleep.
			long delay = System.currentTimeMillis() - time;
			if(delay < 370) {
				sleep(370 - delay); 
			}
			time = System.currentTimeMillis();
		} while(!stopRequested);
		if(!returnToMenu) {
			sleep(800); // short pause before the state change
			idle = true;
			game.setState(game.state);
			return;
		}
		idle = true;
	}

	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch(Exception e) {
		}
	}
}
