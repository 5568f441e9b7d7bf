package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tutorial screen that shows the text and tile image AnimationThread draws into the game screen's
 * buffer; key 5 moves on to the next page.
 */
public class GameCanvas extends Canvas {
   public CrazyJumpa       game;
   public int              width,
                           height;
   public Image            buffer = null;
   public volatile boolean keyFlag = false;
   public int              timeout = 10;
   public static int       anchor = Graphics.TOP | Graphics.HCENTER;

   public GameCanvas(CrazyJumpa game) {
      // Create a buffer image that we paint to before drawing the actual screen:
      game.gameScreen.screenBuffer = Image.createImage(96, 64);
      this.game = game;
      // Start the animation thread:
      AnimationThread.startAnimation(this);
      
      // Determine the screen dimensions:
      width = getWidth();
      height = getHeight();
   }
   
   public void paint(Graphics g) {
      // Clear the background:
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, width, height);
      
      // Draw the buffered image to the screen:
      g.drawImage(game.gameScreen.screenBuffer, width / 2, 0, anchor);
   }
   
   /**
    * idx -1 draws text only; otherwise the tile image goes at y 20 and the text moves down 15
    * pixels. Text wraps onto at most three lines.
    */
   public void drawMessage(String msg, int idx) {
      // Create a reference to the buffer image's internal graphics object:
      Graphics g = game.gameScreen.screenBuffer.getGraphics();
      // The page is laid out across the buffer, which the screen shows centred:
      int width = game.gameScreen.screenBuffer.getWidth();
      
      // Clear the background:
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, width, height);
      
      g.setColor(0, 0, 0);
      int y = 25;
      
      // Draw an image if requested:
      if (idx > -1) {
         g.drawImage(game.gameScreen.tileImages[idx], width / 2, 20, anchor);
         y += 15;
      }
      
      // Measure the text to determine whether more than one line is required:
      if (g.getFont().stringWidth(msg) > width - 6) {
         // Determine the string, breaking at the right edge:
         int index = findWrapPoint(g, msg, width - 10);
         g.drawString(msg.substring(0, index), width / 2 - 2, y - 5, anchor);
         // Determine if the next string also must be split, if so:
         String overflow = msg.substring(index + 1, msg.length());
         if (g.getFont().stringWidth(overflow) > width - 6) {
            y += 13;
            // Find the wrap point:
            index = findWrapPoint(g, overflow, width - 10);
            // Draw the overflow text:
            g.drawString(overflow.substring(0, index), width / 2 - 2, y - 5, anchor);
            overflow = overflow.substring(index + 1, overflow.length());
         }
         g.drawString(overflow, width / 2 - 2, y + 8, anchor);
      }
      else
         g.drawString(msg, width / 2 - 2, y, anchor);
      // Draw the screen buffer to the screen:
      repaint();
      serviceRepaints();
   }
   
   // Determines the appropriate location to suffle the text to the next line
   // when there is a lot of text to display.  This routine determines the
   // location to insert a linebreak in order to fit the string into the
   // given width.
   public int findWrapPoint(Graphics g, String s, int maxWidth) {
      // Returns the index of the last space whose prefix stays narrower than maxWidth, or 0 when
      // the first word is already too wide; s must contain at least one space.
      int index = 0;
      // Find the first word break:
      index = s.indexOf(" ");
      String substr = s.substring(0, index);
      int previousIndex = 0;
      
      // Attempt to add each progressive word to the string until its width 
      // exceeds the specified width:
      while (g.getFont().stringWidth(substr) < maxWidth) {
         previousIndex = index;
         index = s.indexOf(" ", previousIndex + 1);
         if (index == -1)
            break;
         substr = s.substring(0, index);
      }
      return previousIndex;
   }
   
   public void exitToMenu() {
      AnimationThread.cancelAnimation();
      System.gc();
      game.showMainMenu();
   }
   
   // This program is event-driven; this function is called for each
   // key event encountered.   
	public void keyPressed(int keyCode) {            
      // Key 5 advances the tutorial, key -12 returns to the menu:
      if (keyCode == KEY_NUM5)
         keyFlag = true;
      else if (keyCode == -12) {
         exitToMenu();
      }
	}
}
