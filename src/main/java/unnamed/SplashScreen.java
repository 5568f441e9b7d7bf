/*
 * Reads the start picture and the menu and tile images straight into the game screen's arrays,
 * then starts its own thread. Whichever reaches dismiss first, that thread's timer or a key press,
 * switches to the main menu. game.gameScreen must already exist when the splash is made.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash shown at startup; loads the menu icons and field images into the game screen and leaves
 * for the main menu on a key press or after 5.5 seconds, whichever comes first.
 */
public class SplashScreen extends Canvas implements Runnable {
   public CrazyJumpa       game;
   public Image            image = null;
   private boolean         dismissed = false;

   public SplashScreen(CrazyJumpa game) {
      this.game = game;
      // All loads share one try, so the first failure skips the rest and leaves those slots null;
      // the timer thread still starts.
      try {
         image = Image.createImage("/start.png");
         game.gameScreen.menuIcons[0] = Image.createImage("/icon_about.png");
         game.gameScreen.menuIcons[1] = Image.createImage("/icon_game_start.png");
         game.gameScreen.menuIcons[2] = Image.createImage("/icon_highscore.png");
         game.gameScreen.menuIcons[3] = Image.createImage("/icon_instructions.png");
         game.gameScreen.menuIcons[4] = Image.createImage("/icon_options.png");
         game.gameScreen.menuIcons[5] = Image.createImage("/icon_search.png");
         // The tile order follows the Board field numbers 0 to 8. Tile 7 shows both LOSE_LIFE and
         // END_BONUS fields, which share that number.
         game.gameScreen.tileImages[0] = Image.createImage("/icon_homestart.png");
         game.gameScreen.tileImages[1] = Image.createImage("/icon_hometarget.png");
         game.gameScreen.tileImages[2] = Image.createImage("/icon_beam.png");
         game.gameScreen.tileImages[3] = Image.createImage("/icon_getmorepoints.png");
         game.gameScreen.tileImages[4] = Image.createImage("/icon_getpoints.png");
         game.gameScreen.tileImages[5] = Image.createImage("/icon_losepoints.png");
         game.gameScreen.tileImages[6] = Image.createImage("/icon_safeheaven.png");
         game.gameScreen.tileImages[7] = Image.createImage("/icon_bonusquit.png");
         game.gameScreen.tileImages[8] = Image.createImage("/icon_bonusrandom.png");
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      new Thread(this).start();
   }

   public void paint(Graphics g) {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (image != null)
         g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
   }

   // Waits 5.5 seconds, then leaves unless a key has already done so:
   public void run() {
      try {
         Thread.sleep(5500);
      }
      catch (InterruptedException e) {
      }
      dismiss();
   }

   /**
    * Synchronized together with the flag, so the timer and a key cannot both leave. Dropping the
    * picture lets it be collected before the menu appears, and paint copes with the null.
    */
   public synchronized void dismiss() {
      if (dismissed)
         return;
      dismissed = true;
      image = null;
      System.gc();
      game.showMainMenu();
   }

   public void keyPressed(int keyCode) {
      dismiss();
   }
}
