package unnamed;

/**
 * Runs one timed interlude between game states on its own thread, then calls
 * advanceState(nextState) unless cancelled.
 */
public class SequenceThread implements Runnable {
   public static final SequenceThread  instance = new SequenceThread();
   private static GameCanvas2          game;
   public static volatile boolean      cancelled = false;
   
   public static void startSequence(GameCanvas2 g) {
      game = g;
      cancelled = false;
      new Thread(instance).start();
   }
   
   public static void cancelSequence() {
      cancelled = true;
   }
   
   public void run() {
      boolean showLoading = false;
      int i;
      
      // Determine if this is the first request to play a sequence and if 
      // so load the additional images that constitute the game sequence: 
      if (!game.imagesLoaded) {
         showLoading = true;
         // The twenty assets 0 to 19 are loaded only on the first sequence.
         for (i = 0; i <= 19; ++i) {
            game.loadAsset(i);
         }
      }
      
      // After loading, a single-player game advances at once; otherwise
      // the player 1 header is blinked:
      if (showLoading) {
         // A single-player game returns straight after loading, skipping the score screens and the
         // blink; a cancel meanwhile stops it here too.
         if (game.playerCount < 2) {
            if (!cancelled)
               game.advanceState(game.nextState);
            return;
         }
         game.inputBlocked = true;
         game.headerImage = game.player1Header;
         game.overlayImage = game.player1HeaderInv;
      }
      // Draw the final score screens when the game is ending:
      if (game.endingTwoPlayer)
         game.drawScoreScreen();
      if (game.endingSolo)
         game.drawSinglePlayerScore();

      // Count up the bonus points:      
      if (game.bonusCleared) {
         int bonusPoints;
         if (game.activePlayer == 1)
            bonusPoints = game.bonusPoints1;
         else
            bonusPoints = game.bonusPoints2;
         // Clear the flag so this runs only once
         game.bonusCleared = false;
         // One tick before the loop gives bonusPoints + 1 ticks in all. Each sleep grows by 1 ms,
         // e.g. for 10 points from 20 ms up to 29 ms.
         game.tickBonus();
         for (i = bonusPoints; i > 0; --i) {
            game.tickBonus();
            try {
               Thread.sleep(bonusPoints + 20 - i);
            }
            catch (InterruptedException e) {
            }
         }

         // Wait a few seconds to allow the user to see their results                   
         int delay = 2000;
         // 4 s pause with a bonus, 2 s without.
         if (bonusPoints > 0)
            delay += 2000;
         try {
            Thread.sleep(delay);
         }
         catch (InterruptedException e) {
         }
      }
      
      // Blink between the header image and its overlay image:
      if ((game.headerImage != null) && (game.overlayImage != null)) {
         if ((game.headerImage == game.blendBonus) || (game.headerImage == game.blendStandard))
            game.playSound(2);
         // 8 frames at 300 ms take 2.4 s; the player 1 header uses 6 frames, 1.8 s. Both counts
         // end on the overlay image.
         int numFrames = 8;
         if (game.headerImage == game.player1Header)
            numFrames = 6;
         for (i = 0; (i < numFrames) && !cancelled; ++i) {
            if (i % 2 == 0)
               game.drawOverlay(game.headerImage);
            else
               game.drawOverlay(game.overlayImage);
            try {
               Thread.sleep(300);
            }
            catch (InterruptedException e) {
            }
         }
         // Now that the blinking sequence is completed, reset the images to 
         // "default" values until a new request to draw a header is generated:
         game.headerImage = null;
         game.overlayImage = null;
      }
      // There is a message to draw but no blinking, so just draw the image over
      // the existing screen and wait the appropriate amount of time:
      else if ((game.headerImage != null) && (game.overlayImage == null)) {
         try {
            if (game.headerImage == game.endImage) {
               Thread.sleep(500);
               game.playSound(0);
            }
            game.drawOverlay(game.headerImage);
            // The end image stays 0.5 s + 3 s + 3 s = 6.5 s in all.
            Thread.sleep(3000);
            // Extra long pause for the end image
            if (game.headerImage == game.endImage)
               Thread.sleep(3000);
         }
         catch (InterruptedException e) {
         }
         game.headerImage = null;
      }
      else {
         // Just delay for the specified interval:
         try {
            Thread.sleep(3000);
         }
         catch (InterruptedException e) {
         }
      }
      
      // Advance to the next state unless cancelled:
      if (!cancelled)
         game.advanceState(game.nextState);
   }
}
