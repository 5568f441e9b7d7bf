/*
 * Runs the game's menus and screens as a MIDlet: startApp creates the display, the game screen and
 * the splash screen, setLanguage builds every localized list, form and command from one text
 * table, and commandAction dispatches menu picks, OK and Back by comparing the command and the
 * screen it came from. After a game, enterScore or enterScores record the scores and a nickname
 * stage, and askNickname together with the OK handling walks players through nickname entry into
 * the shared highscore table before showing it. Sound, vibration and backlight choices are read
 * from and saved to a settings store keyed 0 to 2.
 */
import com.nokia.mid.ui.DeviceControl;

import unnamed.HighscoreEntry;
import unnamed.HighscoreTable;
import unnamed.SettingsStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class CrazyJumpa extends MIDlet implements CommandListener {

	/**
	 * Indexed in parallel with englishTexts, 30 entries each; code looks texts up by position, so
	 * entries must keep their order, e.g. index 6 is the quit label, 9 back and 23 the highscore
	 * title.
	 */
	public final String[] germanTexts = {"Start",
										 "Optionen",
										 "Anleitung",
										 "Info",
										 "Sound",
										 "Vibration",
										 "Beenden",
										 "OK",
										 "Weiter",
										 "Zurück",
										 "Menü",
										 "Licht",
										 "Auswahl",
										 "Spieler",
										 "Spieler",
										 "Highscore",
										 "",
										 "Tutorial",
										 "",
										 "",
										 "",
										 "",
										 "",
										 "Highscores",
										 "Es wurden noch keine\nHighscores abgelegt.",
										 "Spieler",
										 "Dein Nickname:",
										 "",
									 		""
											,"Laden ..."};

	public final String[] englishTexts = {"Start",
										  "Options",
										  "Instructions",
										  "About",
									   	  "Sound",
										  "Vibration",
										  "Quit",
										  "OK",
										  "Continue",
										  "Back",
										  "Menu",
										  "Back Light",
										  "Select",
										  "Player",
										  "Players",
										  "Highscore",
										  "",
										  "Tutorial",
										  "",
										  "",
										  "",
										  "",
										  "",
	                   			  		  "Highscores",
										  "No highscores have\nbeen recorded yet",
										  "Player",
										  "Your nickname",
										  "",
										  "",
										  "Loading ..."};

	public final String germanDescription = "Sammle soviele Punkte wie möglich " +
		"auf dem Weg vom Start- zum Endpunkt. Aber aufgepaßt, die Felder haben " +
		"unterschiedliche Bedeutungen: Punkte, Punkteabzug, Leben verlieren, " +
		"sicher stehen, umhergebeamt werden. Und: Die Felder wechseln ständig " +
		"ihre Bedeutung. Und all zu lange darfst Du auf einem Feld nicht stehen, " +
		"sonst stürzt der Crazy Jumpa ab ... Geschick, Geschwindigkeit und " +
		"Strategie sind gefragt. Den Jumpa bewegst Du mit den Tasten 2, 4, 6, 8 " +
		"oder der Kontrolltaste. Die Bedeutung der Felder kannst Du in Ruhe im " +
		"Tutorial studieren.";
	public final String englishDescription = "Collect as many points as possible " +
		"on your way from start to end. Be aware that the fields you will walk " +
		"over have different meanings: Get points, lose points, lose life, stay " +
		"safe, be beamed. However, the fields change their meaning all the time. " +
		"And you are not allowed to rest on the fields too long or you will lose " +
		"the Jumpa ... Use speed, skill and strategy ! Move the Jumpa with keys 2, " +
		"4, 6, 8 or the control key. Check the meaning of the fields in the tutorial.";

	/**
	 * Entry 0 is the intro line; entries 1 to 11 are shown in turn by the tutorial animation, each
	 * paired with a tile icon from FrameAnimator's frame order.
	 */
	public final String[] germanTutorial = {"Mit Hilfe von Taste 5 durch das Tutorial klicken",
											"Startpunkt",
									        "Endpunkt",
									        "\"Beam\"",
										    "+ 24 Punkte",
										    "+ 12 Punkte",
								            "- 36 Punkte",
								            "Sicheres Feld",
								            "Ein Leben verlieren",
								            "Bonus Runde:",
								            "Bonus Runde beenden",
								            "Zufallsereignis"};

	public final String[] englishTutorial = {"Keep pressing key 5 to view the Tutorial",
											 "Start point",
									         "End point",
									         "Beamed around",
									         "Get 24 points",
									         "Get 12 points",
									         "Lose 36 points",
									         "Safe haven",
									         "Lose one life",
									         "Bonus stage:",
									         "End bonus stage",
									         "Random action"};

	/**
	 * Set by setLanguage to either the German or the English arrays; every menu, form and tutorial
	 * screen reads its labels through these.
	 */
	public String currentDescription;
	public String[] currentTexts;
	public String[] currentTutorial;

    private boolean started = false;
    private SettingsStore settings;

    private List mainMenu;
	private List playerMenu;
	private Form instructionsForm;
	private Form aboutForm;
	private List continueMenu;
	private List optionsList;
	private Form highscoreForm;
	private Form nicknameForm;

	private Command exitCommand;
	private Command okCommand;
	private Command backCommand;

	private SplashCanvas splash;
	private TutorialCanvas tutorialCanvas;
	public HighscoreTable highscores = new HighscoreTable();
	public GameScreen game;
	private Display display = null;

	public boolean soundOn;
	public boolean vibrationOn;
	public boolean lightOn;

	private boolean nicknamePending = false;
	/**
	 * Scores are held here until the nickname is confirmed; they are cast to short when stored, so
	 * only values from -32768 to 32767 keep their value.
	 */
	private int score1;
	private int score2;
	/**
	 * Mark which player's score the open nickname form belongs to, so OK adds that score to the
	 * table.
	 */
	private boolean nickname1Pending = false;
	private boolean nickname2Pending = false;
	/**
	 * 1 means a single score awaits entry, 2 two scores with player 1 not yet asked, 3 player 1
	 * asked and player 2 next, 0 set once player 2's form opens.
	 */
	private int nicknameStage;

	/**
	 * Any locale beginning with "de", such as "de-DE", selects German; null or any other code
	 * falls back to English. All commands and screens are rebuilt here, so it must run before they
	 * are shown.
	 */
	public void setLanguage(String languageCode) {
		if(languageCode != null && languageCode.startsWith("de")) {
			currentTexts = germanTexts;
			currentDescription = germanDescription;
			currentTutorial = germanTutorial;
		} else { // english
			currentTexts = englishTexts;
			currentDescription = englishDescription;
			currentTutorial = englishTutorial;
		}

		// Commands
		exitCommand = new Command(currentTexts[6], Command.EXIT, 3);
		backCommand = new Command(currentTexts[9], Command.BACK, 2);
		okCommand = new Command(currentTexts[7], Command.OK, 0);

		// Player selection menu
		playerMenu = new List(currentTexts[12], List.IMPLICIT);
		// Index 0 starts a one-player game and index 1 a two-player game in commandAction; the
		// leading spaces only indent the labels.
		playerMenu.append("           1 " + currentTexts[13], null);
		playerMenu.append("           2 " + currentTexts[14], null);
		playerMenu.addCommand(backCommand);
		playerMenu.setCommandListener(this);

		// Instructions for the game
		StringItem description;
		instructionsForm = new Form(currentTexts[2]);
		description = new StringItem("", currentDescription);
		instructionsForm.append(description);
		instructionsForm.addCommand(backCommand);
		instructionsForm.setCommandListener(this);

		// Credit
		StringItem about;
		aboutForm = new Form(currentTexts[3]);
		about = new StringItem("", "games.example presents:\nCrazy Jumpa\n" +
			  "Version:" + this.getAppProperty("MIDlet-Version") +
			  "\nCopyright:\n" + "Example Studio\nhttp://studio.example");
		aboutForm.append(about);
		aboutForm.addCommand(backCommand);
		aboutForm.setCommandListener(this);

		// Options menu (sound, vibration & light on/off)
		optionsList = new List(currentTexts[1], List.MULTIPLE);
		optionsList.append(currentTexts[4], null);
		optionsList.append(currentTexts[5], null);
		optionsList.append(currentTexts[11], null);
		optionsList.addCommand(backCommand);
		optionsList.setCommandListener(this);
        boolean flags[] = new boolean[3];
        flags[0] = true;
        flags[1] = true;
        flags[2] = true;
        optionsList.setSelectedFlags(flags);

		// Continue menu ("continue where you left game")
		continueMenu = new List(currentTexts[12], List.IMPLICIT);
		continueMenu.append(currentTexts[10], null);
		continueMenu.append(currentTexts[8], null);
		continueMenu.setCommandListener(this);

		// Options list, created anew
		optionsList = new List(currentTexts[1], List.MULTIPLE);
		optionsList.append(currentTexts[4], null);
		optionsList.append(currentTexts[5], null);
		optionsList.append(currentTexts[11], null);
		optionsList.addCommand(backCommand);
		optionsList.setCommandListener(this);
 
		// Load earlier selected user settings into RAM
		settings = new SettingsStore(this, new int[] {0, 1, 2});
		soundOn = (settings.getValue(0, (byte) 1) != 0);
		vibrationOn = (settings.getValue(1, (byte) 1) != 0);
		lightOn = (settings.getValue(2, (byte) 1) != 0);
		if(lightOn) {
			lightsOn();
		} else {
			lightsOff();
		}
	}

	public void commandAction(Command cmd, Displayable scr) {

		// A menu pick arrives as SELECT_COMMAND on an implicit list; the screen argument tells
		// which list it came from.
		if(cmd == List.SELECT_COMMAND || cmd == okCommand) {
			// main menu
			if(scr == mainMenu) {
				// Cases follow the append order in showMainMenu: start, tutorial, highscores,
				// options, instructions, about.
				switch(mainMenu.getSelectedIndex()) {
					case 0: System.gc();
							display.setCurrent(playerMenu);
							break;
					case 1: System.gc();
							// A new tutorial canvas is built on every visit; its constructor
							// starts the tutorial animation thread.
							tutorialCanvas = new TutorialCanvas(this);
							display.setCurrent(tutorialCanvas);
							break;
					case 2: System.gc();
							showHighscores();
							break;
					// The options list is ticked from the current fields each time it opens, so it
					// shows the last applied choice.
					case 3: boolean flags[] = new boolean[3];
							flags[0] = soundOn;
							flags[1] = vibrationOn;
							flags[2] = lightOn;
							optionsList.setSelectedFlags(flags);
							display.setCurrent(optionsList);
							break;
					case 4: display.setCurrent(instructionsForm);
							break;
					case 5: display.setCurrent(aboutForm);
							break;
				}
			}
			// player selection menu
			if(scr == playerMenu) {
				switch(playerMenu.getSelectedIndex()) {
					case 0: startGame(1);
							break;
					case 1: startGame(2);
							break;
				}
			}
			// menu for "continue game where you left"
			if(scr == continueMenu) {
				switch(continueMenu.getSelectedIndex()) {
					case 0: try { Thread.sleep(100); } catch(Exception e) {}
							display.setCurrent(mainMenu);
							break;
					case 1: resumeGame();
							break;
				}
			}
		}

		// OK on the nickname form stores the typed name with the pending player's score; when
		// nicknameStage is 3, player 1 has just been stored and askNickname moves on to player 2
		// instead of the table being shown.
		if(cmd == okCommand) {

			// re-route from nickname entry to highscores
			if(nickname1Pending == true) {
				String nickname = ((TextField) nicknameForm.get(0)).getString();
				if(nickname == null || nickname.length() == 0) {
					// An empty name is stored as a single space so the entry still has a name to
					// show.
					nickname = " ";
				}
				highscores.addEntry(nickname, (short) score1);
				nickname1Pending = false;
				if(nicknameStage != 3) {
					showHighscores();
				}
			}
			if(nickname2Pending == true) {
				String nickname = ((TextField) nicknameForm.get(0)).getString();
				if(nickname == null || nickname.length() == 0) {
					nickname = " ";
				}
				highscores.addEntry(nickname, (short) score2);
				nickname2Pending = false;
				if(nicknameStage != 3) {
					showHighscores();
				}
			}
			if(nicknameStage == 3) {
				askNickname();
			}

			// After player 2's name nicknameStage is 0, so the updated table is shown; while it is
			// still 3, the form or menu chosen by askNickname stays on screen.
			if(nickname1Pending == false && nickname2Pending == false &&
			   nicknameStage != 3) {
				showHighscores();
			}
			nicknamePending = false;
		}

		if(cmd == backCommand) {
			// options menu -> store settings
			if(scr == optionsList) {
				// Flags come back in append order: sound, vibration, light; each is applied and
				// saved as byte 1 or 0.
				boolean flags[] = new boolean[3];
				((List) scr).getSelectedFlags(flags);
				soundOn = flags[0];
				vibrationOn = flags[1];
				lightOn = flags[2];
				if(lightOn) {
					lightsOn();
				} else {
					lightsOff();
				}
				settings.setValue(0, soundOn ? (byte) 1 : (byte) 0);
				settings.setValue(1, vibrationOn ? (byte) 1 : (byte) 0);
				settings.setValue(2, lightOn ? (byte) 1 : (byte) 0);
			}
			// Back from any other screen, including highscores, instructions, about and a nickname
			// form, returns to the main menu.
			display.setCurrent(mainMenu);
			// Back on player 1's nickname still asks player 2
			if(scr == nicknameForm && nicknameStage == 3) {
				askNickname();
			}
		}

		if(cmd == exitCommand) {
			notifyDestroyed();
		}
	}

	/**
	 * A new form is built on every call so it lists the table's current entries; each row is
	 * numbered by its slot, and a table with no filled slot shows the no-highscores message
	 * instead.
	 */
	public void showHighscores() {
		if(highscores == null) {
			highscores = new HighscoreTable();
		}
		highscoreForm = new Form(currentTexts[23]);
		HighscoreEntry[] hs = highscores.entries;
		if(hs.length > 0) {
			for(int i = 0; i < hs.length; i++) {
				if(hs[i] != null) {
					highscoreForm.append(i + 1 + ". " + hs[i].name + " " + hs[i].score + "\n");
				}
			}
		}
		if(highscoreForm.size() == 0) {
			highscoreForm.append(currentTexts[24]);
		}
		highscoreForm.addCommand(backCommand);
		highscoreForm.setCommandListener(this);
		display.setCurrent(highscoreForm);
	}

	/**
	 * Opens at most one nickname form, chosen by nicknameStage and whether the score qualifies for
	 * the table; with no qualifying score the main menu is shown. Pending flags are cleared first
	 * so only the form opened here is answered by OK.
	 */
	public void askNickname() {
		nicknamePending = true;
		nickname1Pending = false;
		nickname2Pending = false;

		if(nicknameStage == 1 && highscores.qualifies((short) score1)) {
			nicknameForm = new Form(currentTexts[25] + " 1");
			// Nicknames are limited to 12 characters of any kind.
			nicknameForm.append(new TextField(currentTexts[26], "", 12, TextField.ANY));
			nicknameForm.addCommand(okCommand);
			nicknameForm.addCommand(backCommand);
			nicknameForm.setCommandListener(this);
			display.setCurrent(nicknameForm);
			nickname1Pending = true;
		}
		else if(nicknameStage == 1 && highscores.qualifies((short) score1) == false) {
			display.setCurrent(mainMenu);
		}
		else if(nicknameStage == 3) {
			if(highscores.qualifies((short) score2)) {
				nicknameForm = new Form(currentTexts[25] + " 2");
				nicknameForm.append(new TextField(currentTexts[26], "", 12, TextField.ANY));
				nicknameForm.addCommand(okCommand);
				nicknameForm.addCommand(backCommand);
				nicknameForm.setCommandListener(this);
				display.setCurrent(nicknameForm);
				nicknameStage = 0;
				nickname2Pending = true;
			}
			else {
				display.setCurrent(mainMenu);
			}
		}
		else if(nicknameStage == 2) {
			if(highscores.qualifies((short) score1)) {
				nicknameForm = new Form(currentTexts[25] + " 1");
				nicknameForm.append(new TextField(currentTexts[26], "", 12, TextField.ANY));
				nicknameForm.addCommand(okCommand);
				nicknameForm.addCommand(backCommand);
				nicknameForm.setCommandListener(this);
				display.setCurrent(nicknameForm);
				nicknameStage = 3;
				nickname1Pending = true;
			}
			else if(highscores.qualifies((short) score2)) {
				nicknameForm = new Form(currentTexts[25] + " 2");
				nicknameForm.append(new TextField(currentTexts[26], "", 12, TextField.ANY));
				nicknameForm.addCommand(okCommand);
				nicknameForm.addCommand(backCommand);
				nicknameForm.setCommandListener(this);
				display.setCurrent(nicknameForm);
				nickname2Pending = true;
			}
			else {
				display.setCurrent(mainMenu);
			}
		}
	}

	// Backlight control via the Nokia DeviceControl API
	public void lightsOn() {
		// Level 100 is the brightest setting; lightsOff uses level 0 to switch the light off.
		DeviceControl.setLights(0, 100);
	}

	public void lightsOff() {
		DeviceControl.setLights(0, 0);
	}

	public void showMainMenu() {
		if(lightOn) {
			lightsOn();
		}
		// The menu needs game.menuIcons, so it may only be built after startApp has created the
		// game and the images are loaded.
		mainMenu = new List(currentTexts[10], List.IMPLICIT);
		// The append order here defines the indices that commandAction switches on.
		mainMenu.append(currentTexts[0], game.menuIcons[1]);
		mainMenu.append(currentTexts[17], game.menuIcons[5]);
		mainMenu.append(currentTexts[15], game.menuIcons[2]);
		mainMenu.append(currentTexts[1], game.menuIcons[4]);
		mainMenu.append(currentTexts[2], game.menuIcons[3]);
		mainMenu.append(currentTexts[3], game.menuIcons[0]);
		mainMenu.addCommand(exitCommand);
		mainMenu.setCommandListener(this);
		display.setCurrent(mainMenu);
	}

	/**
	 * Single-player path: stage 1 asks one nickname for this score if it qualifies.
	 */
	public void enterScore(int i) {
		score1 = i;
		nicknameStage = 1;
		askNickname();
	}

	/**
	 * Two-player path: a is player 1's score and b player 2's; stage 2 lets askNickname ask player
	 * 1 first, then player 2.
	 */
	public void enterScores(int a, int b) {
		score1 = a;
		score2 = b;
		nicknameStage = 2;
		askNickname();
	}

	public void showContinueMenu() {
		display.setCurrent(continueMenu);
	}

	public void startGame(int playerCount) {
		// The backlight is set to match lightOn each time play starts or resumes.
		if(lightOn) {
			lightsOn();
		} else {
			lightsOff();
		}
		display.setCurrent(game);
		game.start(this, playerCount);
	}

	public void resumeGame() {
		if(lightOn) {
			lightsOn();
		} else {
			lightsOff();
		}
		// Without a game there is nothing to resume, so the main menu is shown instead.
		if(game == null) {
			display.setCurrent(mainMenu);
		} else {
			game.resume();
			display.setCurrent(game);
		}
	}

    public void startApp() {
		// startApp runs again when the MIDlet is resumed from pause; the started flag keeps the
		// game, texts and splash from being rebuilt.
		if(started == true) {
			return;
		}
		started = true;
		if(display == null) {
			display = Display.getDisplay(this);
		}
		game = new GameScreen(this);
		// The device locale, such as "en-US" or "de-DE", chooses the language; a null locale gives
		// English.
		setLanguage(System.getProperty("microedition.locale"));
		splash = new SplashCanvas(this);
		display.setCurrent(splash);
    }

    public void pauseApp() { }

    public void destroyApp(boolean unconditional) { }
}
