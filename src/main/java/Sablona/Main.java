package Sablona;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameLoop;
import unnamed.GameScreen;
import unnamed.SaveStore;
import unnamed.ScoreUploader;
import unnamed.SettingsForm;
import unnamed.SoundPlayer;
import unnamed.SplashCanvas;
import unnamed.TextLoader;

/**
 * The MIDlet: starts the game, holds the state the parts share and runs the menus that GameScreen
 * draws.
 */
public class Main extends MIDlet implements CommandListener {

	//menus: the id a menu is shown with says what its items do; PLAY starts the round
	public static final int MENU_INGAME = 0, MENU_MAIN = 1, MENU_MAP = 2, PLAY = 3, MENU_MODE = 4,
			MENU_PLAYERS = 5, MENU_FRAGS = 6, MENU_LOST = 7, MENU_TRAINING = 8;
	/**
	 * The frag limits a single game can pick; the frags menu lists them in this order and its
	 * selection indexes them.
	 */
	public static final int[] FRAG_LIMITS = { 3, 5, 10, 15, 20 };
	/**
	 * One name per game mode, indexed by gameMode 0..4 and in the order modeNames lists them; each
	 * names a /text_popis_<name>.txt description.
	 */
	public static final String[] MODE_FILES = { "dm", "tdm", "cw", "ctf", "baba" };

	//parts of the game
	public static Display display;
	public static SplashCanvas loadingBar;
	public static GameScreen gameScreen;
	public static GameLoop arena;
	public static SoundPlayer soundPlayer;
	public static Class resourceClass;
	public static int screenWidth, screenHeight;

	//the round
	public static int levelNumber, levelIndex, gameMode, playerCount, aiCount, fragLimit;
	public static int levelCount = 10;
	public static int playerTeam = 1; //the human's tank kind
	public static boolean friendlyFire;
	public static boolean challengeMode; //career
	public static int challengeScore;
	public static long roundStartTime;
	public static boolean trainingMode;
	public static int trainingWeapon; //-1 all weapons
	public static String savedLevelName; //downloaded map
	public static int cameraTarget;
	public static boolean backgroundMode; //demo round behind the main menu
	public static long lastBackgroundRepaint;
	public static boolean paused, menuIntroPending, restartRequested;
	public static boolean godMode, cheated, unlimitedAmmo;

	//keys held
	public static boolean leftPressed, rightPressed, keyUp, keyDown, keyFire;

	//results of polarOffset and polarToDelta
	public static short offsetX, offsetY, deltaX, deltaY;

	//angleTable[y][x] = atan2(y, x) in degrees
	public static final int[][] angleTable = {
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 90, 45, 27, 18, 14, 11, 9, 8, 7 },
		{ 90, 63, 45, 34, 27, 22, 18, 16, 14 },
		{ 90, 72, 56, 45, 37, 31, 27, 23, 21 },
		{ 90, 76, 63, 53, 45, 39, 34, 30, 27 },
		{ 90, 79, 68, 59, 51, 45, 40, 36, 32 },
		{ 90, 81, 72, 63, 56, 50, 45, 41, 37 },
		{ 90, 82, 74, 67, 60, 54, 49, 45, 41 },
		{ 90, 83, 76, 69, 63, 58, 53, 49, 45 } };

	//settings
	public static String playerName;
	public static boolean soundOn = true, musicEnabled = true, vibrationEnabled, hintsEnabled, autoFire;
	public static int unlockedLevels, difficulty, score, gameSpeed, controlScheme;

	//menu and results list, drawn by GameScreen
	public static boolean menuOpen, menuHasBack;
	public static int menuType, menuId, menuSelection, menuWidth, menuHeight;
	public static String menuTitle;
	public static String[] menuItems;
	public static boolean resultsOpen, resultsHasOption;
	public static int resultsNext, resultsScroll, resultsVisibleLines, resultsWidth, resultsHeight;
	public static String[] resultLines;

	private static Random rnd = new Random();
	private static boolean demoStopped; //the demo round ended so that a round can be set up
	private static Thread demo;
	private TextBox nameBox;

	public void startApp() {
		if (loadingBar == null) {
			display = Display.getDisplay(this);
			loadingBar = new SplashCanvas(this);
			gameScreen = new GameScreen(this);
			soundPlayer = new SoundPlayer();
			arena = new GameLoop(this, false);
			//no console and none of its overrides yet
			GameScreen.consoleState = -1;
			GameScreen.debugMode = -1;
			GameScreen.debugPlayerCount = -1;
			loadingBar.loadImages();
			display.setCurrent(loadingBar);
		} else if (paused) {
			// Resuming during a held round asks for the menu to slide in again.
			menuIntroPending = true;
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Ends the game loop before the MIDlet goes.
		GameLoop.gameResult = 3;
		notifyDestroyed();
	}

	/**
	 * Loads texts, settings and images while the splash shows its progress bar.
	 */
	public void startGame() {
		resourceClass = getClass();
		// The total steps the bar counts; two are taken here.
		SplashCanvas.progressMax = 26;
		TextLoader.loadTextFile(resourceClass, "/text.txt");
		TextLoader.loadTextFile(resourceClass, "/text_levely.txt");
		loadingBar.advance(1);
		playerName = TextLoader.profileName;
		SaveStore.loadSettings();
		loadingBar.advance(1);
		gameScreen.loadAssets();
	}

	/**
	 * The main menu over a demo round of AI players.
	 */
	public void showMainMenu() {
		demoStopped = false;
		GameScreen.backgroundImage = null;
		backgroundMode = true;
		challengeMode = false;
		trainingMode = false;
		GameLoop.fromSave = false;
		// Map 1..levelCount and mode 0..4, picked at random for the demo.
		levelNumber = random() % levelCount + 1;
		gameMode = random() % 5;
		playerCount = 4;
		aiCount = playerCount;
		// Above every value in FRAG_LIMITS.
		fragLimit = 99;
		cameraTarget = 0;
		openMenu(MENU_MAIN);
		// A new thread on the same GameLoop each time; stopDemo or the round's end has let the
		// previous one finish.
		demo = new Thread(arena);
		demo.start();
	}

	public void endGame() {
		showMainMenu();
	}

	public void openMenu(int id) {
		switch (id) {
		case MENU_INGAME:
			gameScreen.openIngameMenu();
			break;
		case MENU_MAIN:
			// After stopDemo the demo has ended, so going back to the main menu starts a new demo
			// round instead of showing a bare menu.
			if (demoStopped) { //back from setting up a round: the demo runs again
				showMainMenu();
				break;
			}
			showMenu(TextLoader.mainMenuLabel, false, MENU_MAIN, 0, new String[] { TextLoader.menuNewGame,
					TextLoader.menuLoadGame, TextLoader.menuSingleGame, TextLoader.trainingLabel, TextLoader.downloadMapLabel,
					TextLoader.highScoresLabel, TextLoader.settingsTitle, TextLoader.helpText, TextLoader.creditsText,
					TextLoader.menuExit });
			break;
		case MENU_MAP:
			showMenu(TextLoader.levelTitle, true, MENU_MAP, 0, TextLoader.levelNames);
			break;
		case PLAY:
			play();
			break;
		case MENU_MODE:
			showMenu(TextLoader.modeTitle, true, MENU_MODE, 0, modeNames());
			break;
		case MENU_PLAYERS:
			showMenu(TextLoader.playersTitle, true, MENU_PLAYERS, 0, new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10" });
			break;
		case MENU_FRAGS:
			String[] frags = new String[FRAG_LIMITS.length];
			for (int i = 0; i < frags.length; i++)
				frags[i] = "" + FRAG_LIMITS[i];
			showMenu(TextLoader.fragLimitTitle, true, MENU_FRAGS, 0, frags);
			break;
		case MENU_TRAINING:
			TextLoader.loadTextFile(resourceClass, "/text_zbrane.txt");
			// Item 0 is "all weapons", which shifts every weapon by one.
			String[] weapons = new String[TextLoader.weaponNames.length + 1];
			weapons[0] = TextLoader.allWeaponsLabel;
			System.arraycopy(TextLoader.weaponNames, 0, weapons, 1, TextLoader.weaponNames.length);
			showMenu(TextLoader.weaponsTitle, true, MENU_TRAINING, 0, weapons);
			break;
		}
	}

	public static String[] modeNames() {
		return new String[] { TextLoader.deathmatchName, TextLoader.teamDeathmatchName, TextLoader.clanWarName, TextLoader.captureTheFlagName,
				TextLoader.babaName };
	}

	/**
	 * id tells what the items do; menus over a round (not the demo) slide in at menuY.
	 */
	public void showMenu(String title, boolean hasBack, int id, int selection, String[] items) {
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		menuWidth = 0;
		for (int i = 0; i < items.length; i++)
			menuWidth = Math.max(menuWidth, font.stringWidth(items[i]));
		menuWidth += 20; //room for the selection marks
		menuHeight = items.length * font.getHeight() + 4;
		menuTitle = title;
		menuItems = items;
		menuHasBack = hasBack;
		menuId = id;
		menuSelection = selection;
		// 1 while the demo runs behind the menu, 2 over a round.
		menuType = backgroundMode ? 1 : 2;
		// Only the in-game menu holds the round.
		if (id == MENU_INGAME)
			paused = true; //the round holds until Continue or leaving it
		resultsOpen = false;
		menuOpen = true;
		gameScreen.repaint();
	}

	/**
	 * FIRE or the left soft key picks the selected item; back leaves the menu one step up.
	 */
	public void confirmMenu(boolean back) {
		int sel = menuSelection;
		if (back) {
			// Relies on MENU_MODE, MENU_PLAYERS and MENU_FRAGS being consecutive: back from
			// players leads to modes, and back from frags to players. After a map download
			// (fromSave) there is no map menu to return to.
			if (menuId == MENU_PLAYERS || menuId == MENU_FRAGS)
				openMenu(menuId - 1);
			else if (menuId == MENU_MODE && !GameLoop.fromSave)
				openMenu(MENU_MAP);
			else
				openMenu(MENU_MAIN);
			return;
		}
		// Main menu items 0..3 set up a round, so the demo round must end first; the later items
		// leave the demo running. When stopDemo starts ending it, the pick is repeated once the
		// demo thread has ended.
		if ((menuId != MENU_MAIN || sel < 4) && stopDemo())
			return;
		switch (menuId) {
		case MENU_INGAME:
			if (sel == 0) { //back to the round
				menuOpen = false;
				paused = false;
				// Continuing clears skipFrame so the round moves again.
				GameLoop.skipFrame = false;
			} else if (sel == 1)
				destroyApp(true);
			else if (sel == 2)
				showText(TextLoader.controlsLabel, "/text_controls.txt", MENU_INGAME);
			else if (sel == 3)
				new SettingsForm(this).show(display);
			else { //leave the round
				menuOpen = false;
				paused = false;
				// 0 ends the round; the loop carries on by itself from there.
				GameLoop.gameResult = 0;
			}
			break;
		case MENU_LOST:
			if (sel == 0)
				play();
			else
				showMainMenu();
			break;
		case MENU_MAIN:
			switch (sel) {
			case 0: //new career
				challengeScore = 0;
				startCareer(1, 0);
				TextLoader.loadTextFile(resourceClass, "/text_turnaj.txt");
				showInfo(TextLoader.menuNewGame, TextLoader.tournamentText, 1, PLAY);
				break;
			case 1: //continue the saved career
				// Without a saved game the career starts at map 1 in mode 0.
				if (SaveStore.loadGame())
					startCareer(levelNumber, gameMode);
				else
					startCareer(1, 0);
				play();
				break;
			case 2:
				openMenu(MENU_MAP);
				break;
			case 3:
				openMenu(MENU_TRAINING);
				break;
			case 4: //download a map
				// 32 characters: the name becomes a record store name, which MIDP limits to 32
				// characters.
				nameBox = new TextBox(TextLoader.downloadMapLabel, "", 32, TextField.ANY);
				nameBox.addCommand(new Command(TextLoader.selectLabel, Command.OK, 1));
				nameBox.addCommand(new Command(TextLoader.backLabel, Command.BACK, 1));
				nameBox.setCommandListener(this);
				display.setCurrent(nameBox);
				break;
			case 5:
				String[] scores = SaveStore.loadHighScores();
				StringBuffer text = new StringBuffer();
				for (int i = 0; i < scores.length; i++)
					text.append(i + 1).append(". ").append(scores[i]).append('~');
				// Option 2 adds the soft key that sends the best score.
				showInfo(TextLoader.highScoresLabel, text.toString(), 2, MENU_MAIN);
				break;
			case 6:
				new SettingsForm(this).show(display);
				break;
			case 7:
				showText(TextLoader.helpText, "/text_controls.txt", MENU_MAIN);
				break;
			case 8:
				showInfo(TextLoader.creditsText, TextLoader.aboutMessage, 1, MENU_MAIN);
				break;
			default:
				destroyApp(true);
			}
			break;
		case MENU_MAP:
			// Map items are listed from 0; levelNumber counts from 1.
			levelNumber = sel + 1;
			GameLoop.fromSave = false;
			openMenu(MENU_MODE);
			break;
		case MENU_MODE:
			gameMode = sel;
			// sel indexes both MODE_FILES and the menu items, so their orders must match.
			TextLoader.loadTextFile(resourceClass, "/text_popis_" + MODE_FILES[sel] + ".txt");
			showInfo(menuItems[sel], TextLoader.modeDescriptionText, 1, MENU_PLAYERS);
			break;
		case MENU_PLAYERS:
			// The players menu lists "2".."10".
			playerCount = sel + 2;
			openMenu(MENU_FRAGS);
			break;
		case MENU_FRAGS:
			fragLimit = FRAG_LIMITS[sel];
			challengeMode = false;
			trainingMode = false;
			play();
			break;
		case MENU_TRAINING:
			trainingMode = true;
			// Item 0 is "all weapons" (-1); item k is weapon k - 1.
			trainingWeapon = sel - 1;
			challengeMode = false;
			GameLoop.fromSave = false;
			levelNumber = 1;
			gameMode = 0;
			playerCount = 4;
			fragLimit = 10;
			play();
			break;
		}
	}

	/**
	 * A career round: map 1..levelCount, each in modes 0..4, as GameScreen advances it.
	 */
	private void startCareer(int level, int mode) {
		challengeMode = true;
		trainingMode = false;
		GameLoop.fromSave = false;
		levelNumber = level;
		gameMode = mode;
		playerCount = 4;
		// Example: map 2 in mode 3 gives 2 * 3 = 6, then 6 / 2 + 1 = 4; map 1 in mode 0 gives 3.
		fragLimit = levelNumber * 3;
		if (gameMode == 2 || gameMode == 3)
			fragLimit = fragLimit / 2 + 1;
	}

	/**
	 * Ends the demo round behind the menu before a round's values are set, as it reads them each
	 * tick. True while it still runs: the item is picked again once it has ended.
	 */
	private boolean stopDemo() {
		// Nothing to stop outside the demo, if a stop is already under way, or if the loop is not
		// in a running round (gameResult -1).
		if (!backgroundMode || demoStopped || GameLoop.gameResult != -1)
			return false;
		demoStopped = true;
		// The same value destroyApp sets to end the loop.
		GameLoop.gameResult = 3;
		new Thread() {
			public void run() {
				try {
					// Waits for the demo thread itself to end, so no tick reads the new round's
					// values.
					demo.join();
				} catch (InterruptedException e) {
				}
				// The repeated pick runs on the display's event thread, in turn with key handling
				// and painting.
				display.callSerially(new Runnable() {
					public void run() {
						confirmMenu(false);
					}
				});
			}
		}.start();
		return true;
	}

	/**
	 * Starts a round with the values set: ends the running (demo) round, or starts the loop anew.
	 */
	public void play() {
		// Player 0 is the human; the demo round sets aiCount to playerCount instead, so all its
		// players are AI.
		aiCount = playerCount - 1;
		roundStartTime = System.currentTimeMillis();
		restartRequested = true;
		demoStopped = false;
		// -1 means a round is running: 2 ends it, and the running loop starts the next round with
		// the values set here. Otherwise no loop runs, and a new thread starts one.
		if (GameLoop.gameResult == -1)
			GameLoop.gameResult = 2;
		else
			new Thread(arena).start();
	}

	/**
	 * Called by GameLoop when the new round starts: leaves the menu state.
	 */
	public void prepareRestart() {
		backgroundMode = false;
		menuType = 2; //as the menus over a round; a dead player 0 may move the camera
		cameraTarget = 0;
		menuOpen = false;
		resultsOpen = false;
		// Console overrides do not carry into a new round.
		GameScreen.debugMode = -1;
		GameScreen.debugPlayerCount = -1;
		// Keys held in the menu must not move the tank when the round starts.
		leftPressed = false;
		rightPressed = false;
		keyUp = false;
		keyDown = false;
		keyFire = false;
	}

	private void showText(String title, String file, int next) {
		TextLoader.loadTextFile(resourceClass, file);
		showInfo(title, TextLoader.controlsText, 1, next);
	}

	/**
	 * A text page in the results list. option 2 offers sending the best score; closing leads to
	 * the menu next (PLAY: the round).
	 */
	public void showInfo(String title, String text, int option, int next) {
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int keyRow = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight() + 6;
		resultsWidth = screenWidth - 16;
		// 4 pixels less than the box for its border.
		resultLines = wrapText(text, resultsWidth - 4);
		// Room left after two key rows and the 4-pixel border. Example: screenHeight 320 with key
		// rows of 20 and lines of 14 gives (320 - 40 - 4) / 14 = 19 lines, fewer if the text is
		// shorter.
		resultsVisibleLines = Math.min(resultLines.length, (screenHeight - 2 * keyRow - 4) / font.getHeight());
		resultsHeight = resultsVisibleLines * font.getHeight() + 4;
		resultsScroll = 0;
		resultsHasOption = option == 2;
		resultsNext = next;
		menuOpen = false;
		resultsOpen = true;
		gameScreen.repaint();
	}

	public void closeResults() {
		resultsOpen = false;
		openMenu(resultsNext);
	}

	/**
	 * Sends the best high score to the score server; the answer comes back through showInfo.
	 */
	public void resultsOption() {
		// Entries read "name: score" and the best comes first. lastIndexOf keeps a name with a
		// colon whole, and +2 skips ": ". Example: "Al: 500" gives name "Al" and score "500".
		String best = SaveStore.loadHighScores()[0];
		int colon = best.lastIndexOf(':');
		upload("name=" + urlEncode(best.substring(0, colon)) + "&score=" + best.substring(colon + 2), 0);
	}

	private void upload(String params, int mode) {
		ScoreUploader uploader = new ScoreUploader(this);
		uploader.setRequest(params, mode);
		new Thread(uploader).start();
	}

	private static String urlEncode(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
				b.append(c);
			else
				b.append('%').append(Integer.toHexString(0x100 | (c & 0xFF)).substring(1));
		}
		return b.toString();
	}

	/**
	 * The download map name box.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Either command returns to the game screen; only OK starts a download.
		display.setCurrent(gameScreen);
		if (command.getCommandType() == Command.OK) {
			savedLevelName = nameBox.getString();
			// Mode -1 asks for the map of that name, mode 0 sends a score.
			upload(savedLevelName, -1);
		}
		nameBox = null;
	}

	/**
	 * A downloaded map is kept in a record store of its name (record 1) and played from there.
	 */
	public void onLevelLoaded(byte[] data) {
		if (data != null) {
			try {
				try {
					// Deleting the old store first puts the map into record 1 of a fresh one; a
					// store not yet there throws and is ignored.
					RecordStore.deleteRecordStore(savedLevelName);
				} catch (RecordStoreException e) {
				}
				RecordStore rs = RecordStore.openRecordStore(savedLevelName, true);
				rs.addRecord(data, 0, data.length);
				rs.closeRecordStore();
				// Marks the round as played from the stored map; the mode menu's back leads to the
				// main menu, as no map was picked.
				GameLoop.fromSave = true;
				showInfo("Info", TextLoader.mapDownloadedText, 1, MENU_MODE);
				return;
			} catch (RecordStoreException e) {
			}
		}
		// Reached when no data came or the store failed.
		showInfo("Info", TextLoader.connectionFailedText, 1, MENU_MAIN);
	}

	//a non-negative random int
	public static int random() {
		// The unsigned shift clears the sign bit, giving 0..2^31-1 even where Math.abs would stay
		// negative.
		return rnd.nextInt() >>> 1;
	}

	//a / b rounded to the nearest
	public static int divide(int a, int b) {
		// Rounds half up for a >= 0 and b > 0: divide(7, 2) = 16 / 4 = 4. A b of 0 throws.
		return (2 * a + b) / (2 * b);
	}

	//heading in degrees clockwise from up, length in quarter pixels
	public static void polarOffset(int angle, int length) {
		// Results go to the static fields; read them before the next call overwrites them.
		offsetX = polarX(angle, length);
		offsetY = polarY(angle, length);
	}

	public static void polarToDelta(int angle, int length) {
		deltaX = polarX(angle, length);
		deltaY = polarY(angle, length);
	}

	private static short polarX(int angle, int length) {
		// 0 degrees points up, so x follows sin and y follows -cos (screen y grows downward).
		// Example: angle 90, length 40 gives x 10, y 0.
		return (short) Math.floor(length * Math.sin(Math.toRadians(angle)) / 4 + 0.5);
	}

	private static short polarY(int angle, int length) {
		return (short) Math.floor(-length * Math.cos(Math.toRadians(angle)) / 4 + 0.5);
	}

	/**
	 * The lines of text that fit width in the small monospace font; '~' ends a line.
	 */
	public static String[] wrapText(String text, int width) {
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		// One step past the end reads as '~' to flush the last line.
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '~';
			if (c == '~' || c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			line.append(c);
			if (font.stringWidth(line.toString()) > width) {
				//break at the last space, or before this character
				String s = line.toString();
				int cut = s.lastIndexOf(' ');
				// A space at index 0 is not used as a break; without a space, the character that
				// overflowed starts the next line.
				lines.addElement(s.substring(0, cut > 0 ? cut : s.length() - 1));
				line.setLength(0);
				line.append(s.substring(cut > 0 ? cut + 1 : s.length() - 1));
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
