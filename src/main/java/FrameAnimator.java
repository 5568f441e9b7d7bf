/**
 * Runs the tutorial on its own thread: it shows the intro text, then for each frameOrder entry
 * draws the next tutorial text with that icon, waiting for key 5 between steps through the
 * canvas's skipRequested flag; a cancel stops further drawing and skips the final finish call.
 */
public class FrameAnimator implements Runnable {

	public static FrameAnimator instance = new FrameAnimator();
	public static TutorialCanvas canvas;
	public static volatile boolean cancelled;
	/**
	 * Position i pairs with tutorial text i+1, and -1 draws text alone, e.g. position 8 shows
	 * "Bonus stage:" without an icon.
	 */
	public static int[] frameOrder = {0, 1, 2, 3, 4, 5, 6, 7, -1, 7, 8};

	public static boolean running = false;

	public static void start(TutorialCanvas canvas) {
		FrameAnimator.canvas = canvas;
		FrameAnimator.cancelled = false;
		new Thread(instance).start();
	}

	public static void cancel() {
		cancelled = true;
	}

	public void run() {
		running = true;
		canvas.drawText(canvas.midlet.currentTutorial[0], -1);
		waitForFrame();
		for(int i = 0; i < frameOrder.length; i++) {
			if(!cancelled) {
				canvas.drawText(canvas.midlet.currentTutorial[i + 1], frameOrder[i]);
				waitForFrame();
			}
		}
		running = false;
		if(!cancelled) {
			canvas.finish();
		}
	}

	/**
	 * Busy-waits until key 5 sets skipRequested or a cancel, then clears skipRequested so the next
	 * frame waits again.
	 */
	public boolean waitForFrame() {
		try {
			while(!canvas.skipRequested && !cancelled) {
				Thread.sleep(0);
			}
			canvas.skipRequested = false;
		} catch(InterruptedException ie) {
		}
		if(cancelled) {
			return true;
		}
		return false;
	}
}
