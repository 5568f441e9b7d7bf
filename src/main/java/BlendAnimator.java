import javax.microedition.lcdui.Image;

// draws or plays a blend animation, depending on the current state

public class BlendAnimator implements Runnable {

	public static final BlendAnimator instance = new BlendAnimator();
	private static GameScreen game;
	public static volatile boolean cancelled;

	public static void start(GameScreen game) {
		BlendAnimator.game = game;
		BlendAnimator.cancelled = false;
		new Thread(instance).start();
	}

	public static void cancel() {
		cancelled = true;
	}

	public void run() {
		
		// initial load
		boolean firstLoad = false;
		// Image groups 0 to 11 load only once. In single-player mode the first load skips straight
		// to the state change with no intro overlay, unless cancelled meanwhile.
		if(!game.imagesLoaded) {
			firstLoad = true;
			for(int i = 0; i <= 11; i++) { 
				game.loadImages(i);
			}
		}
		if(firstLoad) {
			if(game.playerCount < 2) {
				if(!cancelled) {
					game.setState(game.state);
				}
				return;
			}
			game.introShown = true;
			game.overlay = game.introImage;
			game.overlayAlt = game.introImageAlt;
		}

		if(game.gameDoneTwo) {
			game.showResults();
		}

		if(game.gameDone) {
			game.showPlayerOneResult();
		}

		// tally bonus screen
		if(game.bonusDone) {
			int count, bonus = 0;
			if(game.currentPlayer == 1) {
				count = game.score1;
			} else {
				count = game.score2;
			}
			game.bonusDone = false;
			game.tallyBonus();
			// Every tick the pause grows 1 ms longer: 20, 21, 22 ms and so on. With a count of
			// 100, the last pause is 119 ms.
			while(count > 0) {
				game.tallyBonus();
				try {
					Thread.sleep(20 + bonus); // smooth slow-down
				} catch(InterruptedException ie) {
				}
				bonus++;
				count--;
			}
			// show the final result
			bonus = (bonus > 0 ? 4000 : 2000);
			try {
				Thread.sleep(bonus);
			} catch(InterruptedException ie) {
			}
		}

		// 'blend splash'
		if(game.bgStage > 0) {
			game.playSound(2);
			int max, stage = 0;
			String file1, file2;
			if(game.bgStage == 1) { // blend
				file1 = "/blend_standard.png";
				file2 = "/blend_standard_overlay.png";
				max = 10;
			} else { // bonus
				file1 = "/blend_bonus.png";
				file2 = "/blend_bonus_overlay.png";
				max = 10;
			}
			System.gc();
			try {
				while(stage < max && !cancelled) {
					// Only one overlay image is kept at a time; the other is dropped first to
					// limit heap use. 10 stages at 250 ms gives about 2.5 s.
					if(stage % 2 == 0) {
						game.overlayAlt = null;
						System.gc();
						game.overlay = Image.createImage(file1);
						game.drawScreen(game.overlay);
					} else {
						game.overlay = null;
						System.gc();
						game.overlayAlt = Image.createImage(file2);
						game.drawScreen(game.overlayAlt);
					}
					pause(250);
					stage++;
				}
			}
			catch(Exception e) {
			}
			game.bgStage = 0;
		}

		// blink between the two overlays
		else if(game.overlay != null && game.overlayAlt != null) {
			int count = 6, stage = 0;
			while(count > 0 && !cancelled) {
				if(stage % 2 == 0) {
					game.drawScreen(game.overlay);
				} else {
					game.drawScreen(game.overlayAlt);
				}
				pause(300);
				stage++;
				count--;
			}
		}

		// show a single overlay
		else if(game.overlay != null && game.overlayAlt == null) {
			try {
				if(game.overlay == game.gameOverImage) {
					Thread.sleep(500);
					game.playSound(0);
				}
				game.drawScreen(game.overlay);
				Thread.sleep(3000);
				if(game.overlay == game.gameOverImage) {
					Thread.sleep(3000); // shown longer
				}
			}
			catch(InterruptedException e) {
			}
			game.overlay = null;
		}
		
		// nothing to show: just wait
		else {
			pause(3000);
		}
		game.overlay = null;
		game.overlayAlt = null;
		System.gc();
		// After a cancel the state is not re-applied, so the menu or another screen stays in
		// place.
		if(!cancelled) {
			game.setState(game.state);
		}
	}
	
	// helper for sleep 
	public void pause(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		}
		catch(InterruptedException e) {
		}
	}
}
