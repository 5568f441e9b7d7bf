package unnamed;

/**
 * All state is static and shared by one Runnable, so startAnimation replaces the canvas seen by
 * any thread still running.
 */
public class AnimationThread implements Runnable {
   public static AnimationThread instance = new AnimationThread();
   public static GameCanvas      canvas;
   public static volatile boolean cancelled = false;
   /**
    * Entry i gives the tile for fieldLabels[i + 1]; -1 shows text only.
    */
   public static int[]           frameOrder = {-1, 0, 1, 2, 3, 4, 5, 6, 7, -1, 7, 8};
   
   // Starts the animation thread:
   public static void startAnimation(GameCanvas c) {
      canvas = c;
      cancelled = false;
      new Thread(instance).start();
   }
   
   public static void cancelAnimation() {
      cancelled = true;
   }
   
   // This is the entry point of the thread that the AnimationThread 
   // instance creates.  Start by drawing the first field, then add the 
   // rest of the fields according to the order specified in the frameOrder
   // field.  When all fields were shown without cancellation, the
   // animation ends with a return to the main menu.
   public void run() {
      canvas.drawMessage(canvas.game.fieldLabels[0], -1);
      if (waitForFrame())
         return;
      int i;
      for (i = 0; i < frameOrder.length; ++i) {
         canvas.drawMessage(canvas.game.fieldLabels[i + 1], frameOrder[i]);
         if (waitForFrame())
            break;
      }
      // Skipped after a cancel, since exitToMenu has already shown the menu.
      if (!cancelled)
         canvas.exitToMenu();
   }
   
   // Waits until key 5 sets the canvas' keyFlag or the animation is
   // cancelled.  Returns true if the animation has been cancelled.
   public boolean waitForFrame() {
      try {
         while (!canvas.keyFlag && !cancelled) {
            // Busy-polls flags that are written by the key handler and by cancelAnimation.
            Thread.sleep(0);
         }
         canvas.keyFlag = false;
      }
      catch (InterruptedException e) {
      }
      if (cancelled)
         return true;
      return false;
   }
}
