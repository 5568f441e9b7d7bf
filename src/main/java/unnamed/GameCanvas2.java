package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. The splash fills its picture arrays, the tutorial draws into its buffer.
 */
public class GameCanvas2 extends Canvas {
   public CrazyJumpa       game;
   public Image[]          spareImages = new Image[6],
                           tileImages = new Image[9];
   public Image            screenBuffer;
   public int              nextState;
   public boolean          imagesLoaded = false;
   public int              playerCount,
                           activePlayer;
   public boolean          inputBlocked;
   public Image            headerImage,
                           overlayImage,
                           fontPlayer1,
                           fontPlayer1Inv,
                           blendStandard,
                           blendBonus,
                           endImage;
   public boolean          bonusCleared;
   public int              bonusPoints1,
                           bonusPoints2;
   public boolean          endingSolo,
                           endingTwoPlayer;

   public GameCanvas2(CrazyJumpa game) {
      this.game = game;
      screenBuffer = Image.createImage(96, 64);
   }

   public void advanceState(int state) {
      nextState = state;
   }

   public void startGame(CrazyJumpa game, int playerCount) {
   }

   public void resume() {
   }

   public void gameTick() {
   }

   public void loadAsset(int i) {
   }

   public void playSound(int sound) {
   }

   public void tickBonus() {
   }

   public void drawSinglePlayerScore() {
   }

   public void drawScoreScreen() {
   }

   public void drawOverlay(Image image) {
   }

   public void paint(Graphics g) {
      g.drawImage(screenBuffer, getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
   }
}
