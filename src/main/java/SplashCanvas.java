/*
 * Shows a full-screen splash picture centred on a white background while loading the menu and help
 * icons into the shared game object. The constructor sets the game state to 0 and starts
 * SplashTimer. Whichever comes first, a key press or the timer running out after 5.5 seconds,
 * calls dismiss. Dismiss stops the timer, drops the splash image and opens the main menu.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements CommandListener  {
		
	public CrazyJumpa midlet;
	public int width;
	public int height;
	public Image image = null;

	public int offset = 10;

	// Loads the splash and icon images and starts the splash timer
	public SplashCanvas(final CrazyJumpa midlet) {
		this.midlet = midlet;
		width = getWidth();
		height = getHeight();
		//splash screen
		try {
			midlet.game.splashImage = Image.createImage("/start.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// All icons load in one try block, so if one image fails, the icons after it stay
			// unloaded and construction still goes on.
			midlet.game.menuIcons[0] = Image.createImage("/icon_about.png");
			midlet.game.menuIcons[1] = Image.createImage("/icon_game_start.png");
			midlet.game.menuIcons[2] = Image.createImage("/icon_highscore.png");
			midlet.game.menuIcons[3] = Image.createImage("/icon_instructions.png");
			midlet.game.menuIcons[4] = Image.createImage("/icon_options.png");
			midlet.game.menuIcons[5] = Image.createImage("/icon_search.png");

			midlet.game.helpIcons[0] = Image.createImage("/icon_homestart.png");
			midlet.game.helpIcons[1] = Image.createImage("/icon_hometarget.png");
			midlet.game.helpIcons[2] = Image.createImage("/icon_beam.png");
			midlet.game.helpIcons[3] = Image.createImage("/icon_getmorepoints.png");
			midlet.game.helpIcons[4] = Image.createImage("/icon_getpoints.png");
			midlet.game.helpIcons[5] = Image.createImage("/icon_losepoints.png");
			midlet.game.helpIcons[6] = Image.createImage("/icon_safeheaven.png");
			midlet.game.helpIcons[7] = Image.createImage("/icon_bonusquit.png");
			midlet.game.helpIcons[8] = Image.createImage("/icon_bonusrandom.png");
		} catch (Exception e) {

		}

		midlet.game.setState(0);
		SplashTimer.start(this);
	}

    public void paint(Graphics g){

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);

		// The vertical position centres the image, for example height 208 and image height 100
		// give y = 54. HCENTER anchors the image's middle at width/2.
		g.drawImage(midlet.game.splashImage, width/2, (height-midlet.game.splashImage.getHeight())/2, Graphics.HCENTER|Graphics.TOP);

	}

    public void commandAction(Command command, Displayable displayable) {
		
    }
	
	public void dismiss() {
        // Cancel the timer so it does not dismiss the splash again
        SplashTimer.cancel();
        
        System.gc();
        
       	// Clearing the shared reference lets the splash image be reclaimed once the menu replaces
       	// this canvas.
       	midlet.game.splashImage = null;

		midlet.showMainMenu();
    }
	
    public void keyPressed(int keyCode) {
    	// Any key skips the rest of the timed wait.
    	dismiss();
    	
    }
 	
	
	
}
