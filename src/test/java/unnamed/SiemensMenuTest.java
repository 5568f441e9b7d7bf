/*
 * Checks this edition's menus through Phone, using list indexes in the main menu order asserted in
 * the first test. Besides the screens, tests call the MIDlet to open nickname forms without a game
 * (beginHighscoreEntryPair, beginHighscoreEntry) and read its fields for options and the
 * instructions text. Beyond what the other menu test covers, this one expects both players' names
 * in the table and English texts when no locale is set. It also expects the table to be sent by
 * SMS, which is checked through the printed output.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The Siemens edition's menu jobs, through the MIDlet as the README starts it.
 */
public class SiemensMenuTest {

   /**
    * Returns the MIDlet once its English main menu is current.
    */
   private CrazyJumpa startToMenu() throws Exception {
      return (CrazyJumpa)Phone.toMenu("unnamed.CrazyJumpa");
   }

   @Test
   public void splashLeavesForTheMainMenuAfterItsTime() throws Exception {
      // No key is pressed, so the splash must leave by itself within 8 seconds.
      Phone.start("unnamed.CrazyJumpa");
      Phone.waitFor(SplashScreen.class, null);
      List menu = Phone.waitFor(List.class, "Menu", 8000);
      String[] entries = { "Start", "Tutorial", "Highscore", "Options", "Instructions", "About" };
      assertEquals(entries.length, menu.size());
      for (int i = 0; i < entries.length; ++i) {
         assertEquals(entries[i], menu.getString(i));
         assertNotNull(menu.getImage(i));
      }
   }

   @Test
   public void highscoresAreRankedAndSurviveARestart() throws Exception {
      CrazyJumpa midlet = startToMenu();
      Phone.select(2);
      assertTrue(Phone.text(Phone.waitFor(Form.class, "Highscores")).startsWith("No highscores"));
      Phone.command("Back");
      // Opens the Player 1 and Player 2 forms for 50 and 120 points without a game; with both
      // named, the table must rank the second player's 120 first.
      midlet.beginHighscoreEntryPair(50, 120);
      ((TextField)Phone.waitFor(Form.class, "Player 1").get(0)).setString("Ann");
      Phone.command("OK");
      ((TextField)Phone.waitFor(Form.class, "Player 2").get(0)).setString("Bob");
      Phone.command("OK");
      assertEquals("1. Bob 120\n2. Ann 50\n", Phone.text(Phone.waitFor(Form.class, "Highscores")));
      // A restart must show the same table, so entries outlive the MIDlet instance.
      Phone.restart("unnamed.CrazyJumpa");
      Phone.key(Canvas.KEY_NUM1);
      Phone.waitFor(List.class, "Menu");
      Phone.select(2);
      assertEquals("1. Bob 120\n2. Ann 50\n", Phone.text(Phone.waitFor(Form.class, "Highscores")));
   }

   @Test
   public void tutorialStepsThroughEveryPageWithKey5() throws Exception {
      CrazyJumpa midlet = startToMenu();
      Phone.select(1);
      Phone.waitFor(GameCanvas.class, null);
      // Two presses of key 5, 100 ms apart, reach the first page, and 200 ms later the screen
      // buffer's pixel at 48, 24 is checked.
      Phone.key(Canvas.KEY_NUM5);
      Thread.sleep(100);
      Phone.key(Canvas.KEY_NUM5);
      Thread.sleep(200);
      int[] pixel = new int[1];
      midlet.gameScreen.screenBuffer.getRGB(pixel, 0, 1, 48, 24, 1, 1);
      assertEquals(0x00c000, pixel[0] & 0xffffff); // the start field's picture
      // Eleven more presses end the tutorial and return to the main menu.
      for (int i = 0; i < 11; ++i) {
         Phone.key(Canvas.KEY_NUM5);
         Thread.sleep(50);
      }
      Phone.waitFor(List.class, "Menu");
      Phone.select(1);
      Phone.waitFor(GameCanvas.class, null);
      // Key -12 leaves a second run of the tutorial before its end.
      Phone.key(-12);
      Phone.waitFor(List.class, "Menu");
   }

   @Test
   public void optionsAreStoredAndTheLightSwitchedAtOnce() throws Exception {
      CrazyJumpa midlet = startToMenu();
      Phone.select(3);
      List options = Phone.waitFor(List.class, "Options");
      // The flags are sound, vibration and light, and only vibration stays on; leaving with Back
      // must switch the light off at once, seen in the last printed line.
      options.setSelectedFlags(new boolean[] { false, true, false });
      Phone.command("Back");
      Phone.waitFor(List.class, "Menu");
      assertTrue(Phone.printed.toString().endsWith("[phone] light off\n"));
      midlet = (CrazyJumpa)Phone.restart("unnamed.CrazyJumpa");
      assertTrue(!midlet.soundOn && midlet.vibrationOn && !midlet.lightOn);
   }

   @Test
   public void instructionsAndAboutWithTheVersion() throws Exception {
      CrazyJumpa midlet = startToMenu();
      Phone.select(4);
      // The form must show exactly the MIDlet's English introduction text.
      assertEquals(midlet.introTextEn, Phone.text(Phone.waitFor(Form.class, "Instructions")));
      Phone.command("Back");
      Phone.waitFor(List.class, "Menu");
      Phone.select(5);
      assertTrue(Phone.text(Phone.waitFor(Form.class, "About")).contains("Version:1.0.0\n"));
   }

   @Test
   public void quitEndsTheMIDlet() throws Exception {
      CrazyJumpa midlet = startToMenu();
      // Quit is expected to end the MIDlet within 500 ms, so the emulator no longer reports it as
      // current.
      Phone.command("Quit");
      Thread.sleep(500);
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }

   @Test
   public void germanTextsForAGermanLocaleEnglishForNone() throws Exception {
      // A bare language code without a region is expected to give German texts.
      System.setProperty("microedition.locale", "de");
      Phone.start("unnamed.CrazyJumpa");
      Phone.key(Canvas.KEY_NUM1);
      List menu = Phone.waitFor(List.class, "Menü");
      assertEquals("Optionen", menu.getString(3));
      assertEquals("Anleitung", menu.getString(4));
      System.clearProperty("microedition.locale"); // a phone may report none
      // toMenu waits for the English Menu title, so it passes only if a missing locale gives
      // English; finally restores en for later tests even when it fails.
      try {
         Phone.toMenu("unnamed.CrazyJumpa");
      }
      finally {
         System.setProperty("microedition.locale", "en");
      }
   }

   @Test
   public void highscoresAreSentBySmsAndAnEmptyNumberIsRefused() throws Exception {
      CrazyJumpa midlet = startToMenu();
      // A single score of 80 opens the Player 1 form.
      midlet.beginHighscoreEntry(80);
      ((TextField)Phone.waitFor(Form.class, "Player 1").get(0)).setString("Ann");
      Phone.command("OK");
      Phone.waitFor(Form.class, "Highscores");
      // The command with an empty label on the table opens the number form; sending with no number
      // yet must bring up an Alert, and OK must return to the same form.
      Phone.command("");
      Form sms = Phone.waitFor(Form.class, "");
      Phone.command("");
      Phone.waitFor(Alert.class, null);
      Phone.command("OK");
      assertEquals(sms, Phone.waitFor(Form.class, ""));
      ((TextField)sms.get(0)).setString("0123456");
      Phone.command("");
      assertTrue(Phone.printed.toString().endsWith("[phone] SMS to 0123456:\n1. Ann 80\npowered by gamehub.example\n"));
      Phone.waitFor(Alert.class, null);
      Phone.command("OK");
      Phone.waitFor(Form.class, "Highscores");
   }
}
