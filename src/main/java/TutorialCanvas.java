/*
 * Draws each tutorial step into the game's shared buffer, a white canvas-sized image with an
 * optional tile icon and up to three centred lines, then paints it. The constructor creates that
 * buffer and starts the animation thread that calls drawText; key 5 sets skipRequested to advance
 * it, and finish cancels it and returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TutorialCanvas extends Canvas {

	public CrazyJumpa midlet;
	public int width;
	public int height;
	public Image image = null;
	public volatile boolean skipRequested = false;
	public int delay = 10;
	public static int anchor = Graphics.HCENTER | Graphics.TOP;

	public TutorialCanvas(CrazyJumpa midlet) {
		width = this.getWidth();
		height = this.getHeight();
		midlet.game.buffer = Image.createImage(width, height);
		this.midlet = midlet;
		FrameAnimator.start(this);
	}

	public void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);
		g.drawImage(midlet.game.buffer, width / 2, 0, anchor);
	}

	public void drawText(String s, int tileNum) {
		Graphics g = midlet.game.buffer.getGraphics();
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);

		g.setColor(0, 0, 0);
		int y = 30;
		if(tileNum > -1) {
			g.drawImage(midlet.game.helpIcons[tileNum], width / 2, 28, anchor);
			y += 15;
		}

		// Text wider than width minus 6 is split at spaces into at most three lines; each split
		// point is measured against width minus 10, and the space at the split is dropped.
		if(g.getFont().stringWidth(s) > width - 6) {

			// first line
			int pos = findWrapPoint(g, s, width - 10);
			g.drawString(s.substring(0, pos), width / 2, y - 6, anchor);

			// second line
			s = s.substring(pos + 1, s.length());
			if(g.getFont().stringWidth(s) > width - 6) {
				y += 13;
				pos = findWrapPoint(g, s, width - 10);
				g.drawString(s.substring(0, pos), width / 2, y - 5, anchor);
				s = s.substring(pos + 1, s.length());
			}
			// last line
			g.drawString(s, width / 2, y + 9, anchor);
		} else {
			g.drawString(s, width / 2, y, anchor);
		}

		this.repaint();
		this.serviceRepaints();
	}

	/**
	 * Returns the index of the last space whose preceding text measures under maxWidth, or 0 if
	 * the first word alone does not fit; once no further space exists, the last fitting space is
	 * kept.
	 */
	public int findWrapPoint(Graphics g, String s, int maxWidth) {
		int pos = 0;
		int newPos = s.indexOf(" ");
		String candidate = s.substring(0, newPos);
		while(g.getFont().stringWidth(candidate) < maxWidth) {
			pos = newPos;
			newPos = s.indexOf(" ", pos + 1);
			if(newPos == -1) {
				break;
			}
			candidate = s.substring(0, newPos);
		}
		return pos;
	}

	public void finish() {
		FrameAnimator.cancel();
		System.gc();
		midlet.showMainMenu();
	}

	public void keyPressed(int keyCode) {
        if(keyCode == Canvas.KEY_NUM5) { // key 5
			skipRequested = true;
		} else if(keyCode == -12) { // key code -12 leaves the tutorial
			finish();
		}
	}
}
