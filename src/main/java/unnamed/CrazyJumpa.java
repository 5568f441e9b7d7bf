/*
 * Runs the application as a MIDlet. On first start it creates the game canvas, picks German or
 * English text tables from the device locale, builds the fixed menus and forms, and shows a splash
 * screen. commandAction is the single listener for every list and form, and it dispatches on which
 * command fired and which screen it came from. Finished games hand their scores to
 * beginHighscoreEntry or beginHighscoreEntryPair. nicknameMode and the awaitingNickname flags then
 * carry the nickname dialog across successive OK or Back presses. Sound, vibration and light flags
 * are loaded from and saved to a SettingsStore under keys 0, 1 and 2.
 */
package unnamed;

import com.siemens.mp.game.Light;
import com.siemens.mp.gsm.SMS;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Owns every screen except the game and tutorial canvases, and is the command listener for all of
 * them.
 */
public class CrazyJumpa extends MIDlet implements CommandListener {   
   /**
    * UI strings are looked up by position across the code, so an entry must never be inserted or
    * removed here without updating every labels[n] use; the trailing index comments mark the
    * positions.
    */
   public final String[] labelsDe = {
      "Start", "Optionen", "Anleitung", "Info",   // 0-3
      "Sound", "Vibration", "Beenden", "OK",         // 4-7
      "Weiter", "Zurück", "Menü", "Licht",        // 8-11
      "Auswahl", "Spieler", "Spieler", "Highscore", // 12-15
      "", "Tutorial", "", "",                     // 16-19
      "", "", "", "Highscores",                   // 20-23
      "Es wurden noch keine\nHighscores abgelegt.", "Spieler", "Dein Nickname:",   // 24-26
      "", "",                                     // 27-28
      "Lade ..."                                  // 29
   };
   /**
    * Must stay the same length and order as labelsDe, since setLanguage swaps one table for the
    * other wholesale.
    */
   public final String[] labelsEn = {
      "Start", "Options", "Instructions", "About",   // 0-3
      "Sound", "Vibration", "Quit", "OK",         // 4-7
      "Continue", "Back", "Menu", "Back Light",        // 8-11
      "Select", "Player", "Players", "Highscore", //  12-15
      "", "Tutorial", "", "",                     // 16-19
      "", "", "", "Highscores",                   // 20-23
      "No highscores have\nbeen recorded yet", "Player", "Your nickname",   // 24-26
      "", "",                                     // 27-28
      "Loading ..."                                          // 29
   };
   public final String introTextDe = "Sammle soviele Punkte\nwie möglich auf dem\nWeg vom Start-\nzum Endpunkt. Aber\naufgepaßt, die Felder\nhaben unterschiedliche Bedeutungen: Punkte,\nPunkteabzug, Leben\nverlieren, sicher\nstehen, umhergebeamt\nwerden. Und: Die Felder\nwechseln ständig ihre\nBedeutung. Und all zu\nlange darfst Du auf\neinem Feld nicht\nstehen, sonst stürzt\nder Crazy Jumpa ab ...\nGeschick,\nGeschwindigkeit und\nStrategie sind gefragt.\nDen Jumpa bewegst\nDu mit den Tasten 2,\n4, 6, 8 oder der\nKontrolltaste.\nDie Bedeutung der\nFelder kannst Du in\nRuhe im Tutorial\nstudieren.";
   public final String introTextEn = "Collect as many points\nas possible on your way\nfrom start to end.\nBe aware that the\nfields you will walk over\nhave different\nmeanings: Get points,\nlose points, lose life,\nstay safe, be beamed.\nHowever, the fields\nchange their meaning\nall the time. And you\nare not allowed to rest\non the fields too long\nor you will lose\nthe Jumpa ...\nUse speed, skill and\nstrategy ! Move the\nJumpa with keys 2, 4,\n6, 8 or the control\nkey. Check the\nmeaning of the fields\nin the tutorial.";
   
   /**
    * The tutorial animation draws entry 0 alone, then entry i + 1 beside tile frameOrder[i]. The
    * twelve frames therefore need exactly thirteen labels here.
    */
   public final String[] fieldLabelsDe = {
      "Tutorial mit Taste 5 ansehen", "Ereignis Felder:",  // 0-1
      "Startpunkt", "Endpunkt", "\"Beam\"",  // 2-4
      "+ 24 Punkte", "+ 12 Punkte", "- 36 Punkte",    // 5-7
      "Sicheres Feld", "Ein Leben verlieren", "Bonus Runde:",    // 8-10
      "Bonus Runde beenden", "Zufallsereignis"  // 11-12
   };
   /**
    * Kept index-aligned with fieldLabelsDe for the same tutorial pairing.
    */
   public final String[] fieldLabelsEn = {
      "Press key 5 to watch the Tutorial", "Stage actions:",  // 0-1
      "Start point", "End point", "Beamed around",  // 2-4
      "Get 24 points", "Get 12 points", "Lose 36 points",    // 5-7
      "Safe haven", "Lose one life", "Bonus stage:",    // 8-10
      "End bonus stage", "Random action"  // 11-12
   };
   /**
    * These three references point at either the German or the English tables and are set once in
    * setLanguage.
    */
   public String   introText;
   public String[] labels,
                   fieldLabels;
   /**
    * Guards startApp, which the MIDlet lifecycle calls again after every pause, so the screens are
    * built only once.
    */
   private boolean       started = false;
	private SettingsStore settings;
   private List          mainMenu,
                         playerCountMenu;
   private Form          instructionsForm,
                         aboutForm;
   private List          gameMenu,
                         optionsList;
   private Form          highscoresForm,
                         smsForm,
                         nicknameForm;
   private Command       quitCommand,
                         sendCommand,
                         okCommand,
                         backCommand;
   private SplashScreen  splashScreen;
   private GameCanvas    tutorialCanvas;
   public HighscoreTable highscores = new HighscoreTable();
   public GameCanvas2    gameScreen;
   private Display       display = null;
   public boolean        soundOn,
                         vibrationOn,
                         lightOn;
   private boolean       awaitingInput = false;
   /**
    * Scores held between the end of a game and the nickname prompt; promptNickname checks them
    * against the highscore table.
    */
   private int           pendingPoints1,
                         pendingPoints2;
   /**
    * Tell the OK handler which pending score the text in nicknameForm belongs to; promptNickname
    * sets at most one of them.
    */
   private boolean       awaitingNickname1 = false,
                         awaitingNickname2 = false;
   private int           nicknameMode;  // 1: single player, 2: two players, 3: second player still to enter
   
   /**
    * Chooses the German tables when the locale starts with "de", English otherwise (also when the
    * device reports none), then builds all commands and screens; display must already be set.
    */
   public void setLanguage(String locale) {
      // Only a prefix match is done, so "de-DE" and "de-AT" both select German, while "en-US" or a
      // null locale selects English.
      if ((locale != null) && locale.startsWith("de")) {
         labels = labelsDe;
         introText = introTextDe;
         fieldLabels = fieldLabelsDe;
      }
      else {
         labels = labelsEn;
         introText = introTextEn;
         fieldLabels = fieldLabelsEn;
      }
      // Create the permanent main menu commands
      quitCommand = new Command(labels[6], Command.EXIT, 3);
      sendCommand = new Command(labels[16], Command.OK, 1);
      backCommand = new Command(labels[9], Command.BACK, 2);
      okCommand   = new Command(labels[7], Command.OK, 0);
      // Create the player selection menu to be displayed before the game
      playerCountMenu = new List(labels[12], Choice.IMPLICIT);
      // The leading spaces indent the entries visually; only the selected index (0 or 1) is read
      // in commandAction.
      playerCountMenu.append("      1 " + labels[13], null);
      playerCountMenu.append("      2 " + labels[14], null);
      playerCountMenu.addCommand(backCommand);
      playerCountMenu.setCommandListener(this);
      // Create the instruction panel
      instructionsForm = new Form(labels[2]);
      StringItem instructionsPanel = new StringItem("", introText);
      instructionsForm.append(instructionsPanel);
      instructionsForm.addCommand(backCommand);
      instructionsForm.setCommandListener(this);
      // Create the about panel
      aboutForm = new Form(labels[3]);
      // The version shown is read from the MIDlet-Version application property at run time.
      StringItem aboutPanel = new StringItem("", "gamehub.example presents:\nCrazy Jumpa\nVersion:" + getAppProperty("MIDlet-Version") + "\nCopyright: 2002\nExample Studio AG");
      aboutForm.append(aboutPanel);
      aboutForm.addCommand(backCommand);
      aboutForm.setCommandListener(this);
      // Create the options list
      optionsList = new List(labels[1], Choice.MULTIPLE);
      optionsList.append(labels[4], null);
      optionsList.append(labels[5], null);
      optionsList.append(labels[11], null);
      optionsList.addCommand(backCommand);
      optionsList.setCommandListener(this);
      // Presets all three options as on for this first list.
      boolean[] options = { true, true, true };
      optionsList.setSelectedFlags(options);
      // Create the game menu to be displayed while the game runs
      gameMenu = new List(labels[12], Choice.IMPLICIT);
      gameMenu.append(labels[10], null);
      gameMenu.append(labels[8], null);
      gameMenu.setCommandListener(this);

      // Create the options list
      options = new boolean[3];
      // From here on optionsList refers to this list, which has no flags preset. Main menu case 3
      // copies the current fields into it before showing it.
      optionsList = new List(labels[1], Choice.MULTIPLE);
      optionsList.append(labels[4], null);
      optionsList.append(labels[5], null);
      optionsList.append(labels[11], null);
      optionsList.addCommand(backCommand);
      optionsList.setCommandListener(this);
      // Read any stored persistent values
      settings = new SettingsStore(this, new int[] { 0, 1, 2 });
      // Any non-zero stored byte counts as on; (byte)1 is passed as the second argument for each
      // key.
      soundOn     = settings.getValue(0, (byte)1) != 0;
      vibrationOn = settings.getValue(1, (byte)1) != 0;
      lightOn     = settings.getValue(2, (byte)1) != 0;

      smsForm = new Form(labels[27]);
      // The number typed here, at most 20 characters, is read back through smsForm.get(0) when
      // Send fires.
      smsForm.append(new TextField(labels[28], "", 20, TextField.PHONENUMBER));
      smsForm.addCommand(sendCommand);
      smsForm.addCommand(backCommand);
      smsForm.setCommandListener(this);
   }
   
   /**
    * Several if blocks run in sequence rather than as alternatives, because okCommand is matched
    * by both the first block and the nickname block.
    */
   public void commandAction(Command command, Displayable displayable) {      
      // Process a user command
      if ((command == List.SELECT_COMMAND) || (command == okCommand)) {
         if (displayable == mainMenu) {
            // These indices follow the append order in showMainMenu: Start, Tutorial, Highscore,
            // Options, Instructions, About.
            switch (mainMenu.getSelectedIndex()) {
            case 0:
               System.gc();
               display.setCurrent(playerCountMenu);
               break;
            case 1:
               System.gc();
               // A new tutorial canvas is built each time; its constructor starts the animation
               // thread at once.
               tutorialCanvas = new GameCanvas(this);
               display.setCurrent(tutorialCanvas);
               break;
            case 2:
               System.gc();
               showHighscores();
               break;
            case 3:
               // Syncs the checkboxes with the live flags so the list always opens showing the
               // current settings.
               boolean[] settings = { soundOn, vibrationOn, lightOn };
               optionsList.setSelectedFlags(settings);
               display.setCurrent(optionsList);
               break;
            case 4:
               display.setCurrent(instructionsForm);
               break;
            case 5:
               display.setCurrent(aboutForm);
               break;
            }
         }
         if (displayable == playerCountMenu) {
            switch (playerCountMenu.getSelectedIndex()) {
            case 0:   // one player
               startGame(1);
               break;
            case 1:   // two players
               startGame(2);
               break;
            }
         }
         if (displayable == gameMenu) {
            switch (gameMenu.getSelectedIndex()) {
            case 0:  // Return to the main menu
               try {
                  Thread.sleep(100);
               }
               catch (Exception e) {
               }
               display.setCurrent(mainMenu);
               break;
            case 1:
               resumeGame();
               break;
            }
         }
      }
      if (command == sendCommand) {
         if (displayable == smsForm) {
            // Send the highscores ...
            try {
               // Builds one line per occupied slot, numbered by slot position, so filled slots 0
               // and 2 produce lines "1." and "3.".
               HighscoreEntry[] hs = highscores.entries;
               String msg = labels[18];
               for (int i = 0; i < hs.length; ++i) {
                  if (hs[i] != null) {
                     msg += (i + 1) + ". " + hs[i].name + " " + hs[i].score + "\n";
                  }
               }
               msg += "powered by gamehub.example";
               // The recipient is whatever the user typed into the phone-number field.
               SMS.send(((TextField)smsForm.get(0)).getString(), msg);
               // The info alert is shown first, and the display then moves on to the highscore
               // form.
               display.setCurrent(new Alert(labels[19], labels[20], null, AlertType.INFO), highscoresForm);
            }
            catch (SmsSendException e) {
               // On this failure the form is shown again with the number still filled in, so the
               // user can retry.
               display.setCurrent(smsForm);
            }
            catch (IOException e) {
               display.setCurrent(new Alert(labels[21], labels[22], null, AlertType.ERROR), smsForm);
            }
         }
         else
            display.setCurrent(smsForm);
      }
      if (command == okCommand) {
         // First OK in a two-player entry: the name is stored for player 1, and since nicknameMode
         // is 3 the highscores are not shown yet; the mode check below opens player 2's prompt
         // instead.
         if (awaitingNickname1) {
            String strName = ((TextField)nicknameForm.get(0)).getString();
            // The int score is narrowed to short, so values above 32767 wrap; 40000 becomes
            // -25536.
            highscores.addEntry(strName, (short)pendingPoints1);
            awaitingNickname1 = false;
            if (nicknameMode != 3) {
               showHighscores();
            }
         }
         if (awaitingNickname2) {
            String strName = ((TextField)nicknameForm.get(0)).getString();
            highscores.addEntry(strName, (short)pendingPoints2);
            awaitingNickname2 = false;
            if (nicknameMode != 3) {
               showHighscores();
            }
         }
         // promptNickname sets nicknameMode to 0 when it opens player 2's form, which keeps the
         // next OK from looping back here.
         if (nicknameMode == 3) {
            promptNickname();
         }
         if (!awaitingNickname1 && !awaitingNickname2 && (nicknameMode != 3))
            showHighscores();
         awaitingInput = false;
      }
      // Back from any screen returns to the main menu, or from player 1's nickname goes on to
      // player 2's; from the options list it first applies and stores the flags.
      if (command == backCommand) {
         if (displayable == optionsList) {
            // value selected
            boolean[] options = new boolean[3];  // 3 options
            ((List)displayable).getSelectedFlags(options);
            soundOn = options[0];    // sound control
            vibrationOn = options[1];   // vibration control
            lightOn = options[2];      // light control
            // Applied immediately so the user sees the light setting take effect on leaving the
            // list.
            if (lightOn) {
               lightOn();
            }
            else {
               lightOff();
            }
            
            // Store these choices into persistent memory
            settings.setValue(0, (soundOn ? (byte)1 : (byte)0));
            settings.setValue(1, (vibrationOn ? (byte)1 : (byte)0));
            settings.setValue(2, (lightOn ? (byte)1 : (byte)0));
            
            // Return to the main menu
         }
         display.setCurrent(mainMenu);
         // Back on player 1's nickname skips that entry but still offers player 2's prompt, which
         // replaces the main menu just set.
         if ((displayable == nicknameForm) && (nicknameMode == 3))
            promptNickname();
      }
      if (command == quitCommand) {
         notifyDestroyed();
      }
   }
   
   public void showHighscores() {
      if (highscores == null) {
         highscores = new HighscoreTable();
      }
      // Rebuilt on every call so that newly added entries appear.
      highscoresForm = new Form(labels[23]);
      HighscoreEntry[] hs = highscores.entries;
      if (hs.length > 0) {
         for (int i = 0; i < hs.length; ++i) {
            if (hs[i] != null) {
               highscoresForm.append((i + 1) + ". " + hs[i].name + " " + hs[i].score + "\n");
            }
         }
      }
      // Falls back to the "no highscores" text when every slot is null.
      if (highscoresForm.size() == 0)
         highscoresForm.append(labels[24]);
      highscoresForm.addCommand(backCommand);
      // Send on this form leads to smsForm via the sendCommand branch.
      highscoresForm.addCommand(sendCommand);
      highscoresForm.setCommandListener(this);
      
      display.setCurrent(highscoresForm);
   }
    
   /**
    * nicknameMode selects the path. 1 prompts player 1 or returns to the menu. 2 prompts player 1
    * and moves to mode 3 if player 1 qualifies, otherwise prompts player 2 directly. 3 prompts
    * player 2 and sets the mode to 0. A score that does not qualify gets no form.
    */
   public void promptNickname() {
      awaitingInput = true;
      awaitingNickname1 = false;
      awaitingNickname2 = false;
      if ((nicknameMode == 1) && highscores.qualifies((short)pendingPoints1)) {
         nicknameForm = new Form(labels[25] + " 1");
         // Nicknames are limited to 12 characters of any kind.
         nicknameForm.append(new TextField(labels[26], "", 12, TextField.ANY));
         nicknameForm.addCommand(okCommand);
         nicknameForm.addCommand(backCommand);
         nicknameForm.setCommandListener(this);
         display.setCurrent(nicknameForm);
         awaitingNickname1 = true;
      }
      else if ((nicknameMode == 1) && !highscores.qualifies((short)pendingPoints1)) {
         display.setCurrent(mainMenu);
      }
      else if (nicknameMode == 3) {
         if (highscores.qualifies((short)pendingPoints2)) {
            nicknameForm = new Form(labels[25] + " 2");
            nicknameForm.append(new TextField(labels[26], "", 12, TextField.ANY));
            nicknameForm.addCommand(okCommand);
            nicknameForm.addCommand(backCommand);
            nicknameForm.setCommandListener(this);
            display.setCurrent(nicknameForm);
            // Mode 0 marks the two-player dialog as finished, so the OK handler shows the
            // highscores after this entry.
            nicknameMode = 0;
            awaitingNickname2 = true;
         }
         else {
            display.setCurrent(mainMenu);
         }
      }
      else if (nicknameMode == 2) {
         if (highscores.qualifies((short)pendingPoints1)) {
            nicknameForm = new Form(labels[25] + " 1");
            nicknameForm.append(new TextField(labels[26], "", 12, TextField.ANY));
            nicknameForm.addCommand(okCommand);
            nicknameForm.addCommand(backCommand);
            nicknameForm.setCommandListener(this);
            display.setCurrent(nicknameForm);
            // Mode 3 makes the next OK or Back continue with player 2 rather than showing results.
            nicknameMode = 3;
            awaitingNickname1 = true;
         }
         else if (highscores.qualifies((short)pendingPoints2)) {
            nicknameForm = new Form(labels[25] + " 2");
            nicknameForm.append(new TextField(labels[26], "", 12, TextField.ANY));
            nicknameForm.addCommand(okCommand);
            nicknameForm.addCommand(backCommand);
            nicknameForm.setCommandListener(this);
            display.setCurrent(nicknameForm);
            // nicknameMode stays 2 here, so OK on this form stores player 2's score and shows the
            // highscores directly.
            awaitingNickname2 = true;
         }
         else {
            display.setCurrent(mainMenu);
         }
      }
   }
   
   /**
    * Thin wrappers over the device light API, called wherever the lightOn setting is applied.
    */
   public void lightOn() {
      Light.setLightOn();
   }

   public void lightOff() {
      Light.setLightOff();
   }

   /**
    * Rebuilds the menu on each call and takes its icons from gameScreen.menuIcons, so gameScreen
    * must already exist. The light is only switched on here, never off.
    */
   public void showMainMenu() {
      if (lightOn)
         lightOn();
   	// Create the main menu
	   mainMenu = new List(labels[10], Choice.IMPLICIT);
   	// The append order fixes the indices that commandAction switches on.
   	mainMenu.append(labels[0], gameScreen.menuIcons[1]);
      mainMenu.append(labels[17], gameScreen.menuIcons[5]);
      mainMenu.append(labels[15], gameScreen.menuIcons[2]);
      mainMenu.append(labels[1], gameScreen.menuIcons[4]);
      mainMenu.append(labels[2], gameScreen.menuIcons[3]);
      mainMenu.append(labels[3], gameScreen.menuIcons[0]);
      mainMenu.addCommand(quitCommand);
      mainMenu.setCommandListener(this);
   	display.setCurrent(mainMenu);      
   }
   
   /**
    * Entry point after a one-player game.
    */
   public void beginHighscoreEntry(int score) {
      pendingPoints1 = score;
      nicknameMode = 1;
      promptNickname();
   }

   /**
    * Entry point after a two-player game; player 1 is always offered the prompt first.
    */
   public void beginHighscoreEntryPair(int score1, int score2) {
      pendingPoints1 = score1;
      pendingPoints2 = score2;
      nicknameMode = 2;
      promptNickname();
   }
   
   public void showGameMenu() {
      display.setCurrent(gameMenu);
   }
   
   /**
    * Applies the light setting before play begins, then shows the canvas and hands it the player
    * count, 1 or 2, chosen in playerCountMenu.
    */
   public void startGame(int playerCount) {
      if (lightOn) {
         lightOn();
      }
      else {
         lightOff();
      }
      
      display.setCurrent(gameScreen);
      gameScreen.startGame(this, playerCount);
   }
   
   /**
    * Called from the in-game menu's Continue entry. It falls back to the main menu when no game
    * canvas exists.
    */
   public void resumeGame() {
      if (lightOn) {
         lightOn();
      }
      else {
         lightOff();
      }
      if (gameScreen == null) {
         display.setCurrent(mainMenu);
      }
      else {
         gameScreen.resume();
         display.setCurrent(gameScreen);
      }
   }
      
	/**
	 * The display reference is fetched once and kept. The game canvas is created before
	 * setLanguage, since later screens such as the main menu take their icons from it.
	 */
	public void startApp() {
      // Don't do anything if already initialized
      if (started)
         return;
      started = true;
      
      // Get the display reference
	   if (display == null)
		   display = Display.getDisplay(this);
      
      // Create the gameScreen
      gameScreen = new GameCanvas2(this);
      // This standard MIDP property may be null, and setLanguage treats null as English.
      setLanguage(System.getProperty("microedition.locale"));
      
      // The splash screen is the first thing shown after all screens are built.
      splashScreen = new SplashScreen(this);
      display.setCurrent(splashScreen);
	}

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
   }
}
