import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. The splash fills its picture arrays, the tutorial draws into its buffer.
 */
public class GameScreen extends FullCanvas {

	public CrazyJumpa midlet;
	public Image splashImage;
	public Image[] menuIcons = new Image[6];
	public Image[] helpIcons = new Image[9];
	public Image buffer;
	public int state;

	public boolean imagesLoaded = false;
	public int playerCount;
	public int currentPlayer;
	public boolean introShown;
	public Image overlay;
	public Image overlayAlt;
	public Image introImage;
	public Image introImageAlt;
	public Image spareImage;
	public int bgStage;
	public boolean bonusDone;
	public int score1;
	public int score2;
	public boolean gameDone;
	public boolean gameDoneTwo;

	public GameScreen(CrazyJumpa midlet) {
		this.midlet = midlet;
		buffer = Image.createImage(getWidth(), getHeight());
	}

	public void setState(int state) {
		this.state = state;
	}

	public void start(CrazyJumpa midlet, int playerCount) {
	}

	public void resume() {
	}

	public void updateGame() {
	}

	public void loadImages(int i) {
	}

	public void playSound(int sound) {
	}

	public void tallyBonus() {
	}

	public void showPlayerOneResult() {
	}

	public void showResults() {
	}

	public void drawScreen(Image image) {
	}

	public void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
