package unnamed;

/**
 * Calls gameTick and repaints the canvas about every 400 ms until repaintStop is set.
 */
public class RepaintThread implements Runnable {
   public static final RepaintThread   instance = new RepaintThread();
   private static GameCanvas2          game;
   public static boolean               stopRequested,
                                       repaintStop,
                                       finished;
   
   /**
    * finished starts true so the first startRepaint is allowed to launch a thread.
    */
   public RepaintThread() {
      stopRequested = false;
      repaintStop = false;
      finished = true;
   }
   
   // Starts the repaint thread and remembers which canvas to repaint:
   public static void startRepaint(GameCanvas2 g) {
      // Refuses a second thread while one is still looping.
      if (!finished)
         return;
      game = g;
      // Set before the thread runs, so a second start is refused and an early stop is not lost:
      finished = false;
      repaintStop = false;
      stopRequested = false;
      new Thread(instance).start();
   }
   
   // Tell the next cycle to stop repainting.
   public static void requestStop() {
      repaintStop = true;
   }
   
   // Tell the next cycle to stop repainting and wait until the thread is done:
   public static void stopAndWait() {
      // stopRequested also suppresses the advanceState at the end of run.
      repaintStop = true;
      stopRequested = true;
      while (!finished) {
         try {
            Thread.sleep(50);
         }
         catch (Exception e) {
         }
      }
   }
   
   // Updates and repaints the canvas continuously until repaintStop is set true
   public void run() {
      long startTime = System.currentTimeMillis();
      long elapsedTime = 0;
      do {
         game.gameTick();
         game.repaint();
         game.serviceRepaints();
         elapsedTime = System.currentTimeMillis() - startTime;
         // Waits 400 ms minus the work time: a 150 ms tick waits 250 ms, and a tick over 400 ms
         // does not wait.
         if (elapsedTime < 400L)
            pause(400L - elapsedTime);
         startTime = System.currentTimeMillis();
      } while (!repaintStop);
      // After requestStop alone, the thread pauses 800 ms and then advances to nextState; after
      // stopAndWait it ends without advancing.
      if (!stopRequested) {
         pause(800L);
         // Set before advanceState so a startRepaint reached from it is not refused.
         finished = true;
         game.advanceState(game.nextState);
      }
      else
         finished = true;
   }
   
   // Helper method to eliminate having to write code like this all the time:
   public static void pause(long duration) {
      try {
         Thread.sleep(duration);
      }
      catch (Exception e) {
      }
   }
}
