/*
 * End-to-end tests of the game, each driving the menus with Phone as a player would and then
 * checking the static state that Main, GameLoop and GameScreen share, along with the record
 * stores. The @Before step brings every test to the main menu over a demo round. Menu picks are
 * item indexes, which Main.confirmMenu turns into values. The emulator starts once, so statics and
 * the in-memory record stores carry over between tests, and tests that change settings or cheat
 * flags set them back. Network tests point the HTTP proxy properties at a local server.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import server.GameServer;
import Sablona.Main;

/**
 * One short test a job, driven through the menus as a player does.
 */
public class JobsTest {

	/**
	 * Phone.start boots the emulator only on its first call; mainMenu then returns from whatever
	 * state the previous test left behind.
	 */
	@Before
	public void phone() throws Exception {
		Phone.start();
		Phone.mainMenu();
	}

	@Test
	public void startReachesTheMainMenuOverADemoRound() {
		assertTrue(Main.backgroundMode);
		assertEquals(Main.MENU_MAIN, Main.menuId);
		assertEquals(Main.playerCount, Main.aiCount);
		assertNotNull(GameScreen.tankImages[0][5][2]);
		assertEquals("[1]Green Field", TextLoader.levelNames[0]);
	}

	@Test
	public void aSingleGameUsesTheChosenMapModePlayersAndFrags() throws Exception {
		// Traced through confirmMenu: main item 2 opens the maps, map item 2 gives levelNumber 3,
		// mode item 1 sets gameMode 1, players item 2 gives 2 + 2 = 4, and frags item 1 gives
		// FRAG_LIMITS[1] = 5.
		Phone.pick(2); //single game
		Phone.pick(2); //map 3
		Phone.pick(1); //team deathmatch
		Phone.key(Phone.FIRE); //closes the mode description
		Phone.pick(2); //4 players
		Phone.pick(1); //5 frags
		Phone.waitForRound();
		assertEquals(3, Main.levelNumber);
		assertEquals(1, Main.gameMode);
		// play sets aiCount to playerCount - 1 = 3, so only player 0 is human.
		assertEquals(4, GameLoop.players.length);
		assertEquals(2, GameLoop.teamScores.length);
		assertEquals(5, Main.fragLimit);
		assertFalse(GameLoop.players[0].ai);
		assertTrue(GameLoop.players[3].ai);
	}

	@Test
	public void aCareerRoundWonMovesToTheNextModeAndSaves() throws Exception {
		Phone.pick(0); //new career
		Phone.key(Phone.FIRE); //closes the career text
		Phone.waitForRound();
		assertTrue(Main.challengeMode);
		// startCareer(1, 0) gives fragLimit 1 * 3 = 3, and mode 0 is not halved.
		assertEquals(3, Main.fragLimit);
		// Team 0 reaching the limit ends the round as won.
		GameLoop.teamScores[0] = Main.fragLimit;
		Phone.waitFor("the round's end", new Phone.Check() {
			public boolean ok() {
				return GameScreen.screenState == 2 && GameLoop.loopFinished;
			}
		});
		Phone.paint(); //the score table ranks the player first
		GameScreen.resultKeyTime = 0;
		Phone.key(Phone.FIRE);
		Phone.paint(); //waits out the display's own paint: with the results open, drawing the table shifts gameMode for a moment
		assertTrue(Main.resultsOpen); //the round's score, then the next round
		// After a won career round the same map continues in the next mode, 0 to 1, and the save
		// records hold the new values.
		assertEquals(1, Main.gameMode);
		RecordStore saved = RecordStore.openRecordStore("dmsave", false);
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(saved.getRecord(8))).readInt()); //the mode
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(saved.getRecord(4))).readInt()); //the map
		saved.closeRecordStore();
		Phone.key(Phone.FIRE); //closes the round's score, the next round starts
		Phone.waitForRound();
		assertEquals(2, GameLoop.teamScores.length);
	}

	@Test
	public void aSavedCareerContinues() throws Exception {
		Main.levelNumber = 2;
		Main.gameMode = 3;
		Main.challengeScore = 250;
		SaveStore.saveGame();
		Phone.pick(1); //continue career
		Phone.waitForRound();
		assertTrue(Main.challengeMode);
		assertEquals(2, Main.levelNumber);
		assertEquals(3, Main.gameMode);
		assertEquals(250, Main.challengeScore);
		// Map 2 gives 2 * 3 = 6 frags, and mode 3 halves that to 6 / 2 + 1 = 4.
		assertEquals(4, Main.fragLimit);
		assertEquals(2, GameLoop.flagHolders.length);
	}

	@Test
	public void trainingLeavesOneWeaponLoaded() throws Exception {
		Phone.pick(3); //training
		// The weapon list puts the all-weapons entry first, so item 3 gives trainingWeapon 3 - 1 =
		// 2.
		Phone.pick(3); //the third weapon
		Phone.waitForRound();
		assertTrue(Main.trainingMode);
		assertEquals(2, GameLoop.players[0].weaponType);
		// Only slot 2 of the AI's ammo is filled.
		assertArrayEquals(new byte[] { 0, 0, 99, 0, 0, 0, 0 }, GameLoop.ammo[1]);
	}

	@Test
	public void aDownloadedMapIsStoredAndPlayed() throws Exception {
		GameServer server = serve();
		try {
			Phone.pick(4); //download a map
			TextBox box = (TextBox) Phone.shown(TextBox.class);
			box.setString("arena");
			// commandAction checks only the command type, so a new OK command stands in for the
			// box's own and starts upload(name, -1).
			Phone.midlet().commandAction(new Command("OK", Command.OK, 1), box);
			waitForText(TextLoader.mapDownloadedText);
			RecordStore stored = RecordStore.openRecordStore("arena", false);
			// onLevelLoaded replaces any store of that name and adds the bytes as record 1.
			assertEquals(103, stored.getRecord(1).length);
			stored.closeRecordStore();
			// With fromSave set, the info page leads straight to the modes, and back from there
			// goes to the main menu, not the map list.
			Phone.key(Phone.FIRE); //on to the modes
			Phone.pick(3); //capture the flag
			Phone.key(Phone.FIRE);
			Phone.pick(0); //2 players
			// Players item 0 gives 0 + 2 = 2, and frags item 0 gives FRAG_LIMITS[0] = 3.
			Phone.pick(0); //3 frags
			Phone.waitForRound();
			assertTrue(GameLoop.fromSave);
			assertEquals(3, Main.gameMode);
			assertEquals(2, GameLoop.players.length);
			assertEquals(3, GameLoop.flagSpawns.length); //as stubs/maps/arena has them
			assertEquals(96, GameLoop.flagSpawns[0][0]);
		} finally {
			server.stop();
		}
	}

	@Test
	public void theHighScoreListOrdersScores() throws Exception {
		try {
			// Deleting the store first leaves only these three scores; the exception when it is
			// absent is ignored.
			RecordStore.deleteRecordStore("dmscore");
		} catch (Exception e) {
		}
		SaveStore.updateHighScores(300, "Bea");
		SaveStore.updateHighScores(500, "Al");
		SaveStore.updateHighScores(100, "Cy");
		Phone.pick(5); //high scores
		assertTrue(Main.resultsOpen);
		// showInfo shows each entry as its rank, ". " and the entry ended by '~', which wrapText
		// turns into a line break.
		assertEquals("1. Al: 500", Main.resultLines[0]);
		assertEquals("2. Bea: 300", Main.resultLines[1]);
		assertEquals("3. Cy: 100", Main.resultLines[2]);
		assertEquals("4. Nobody: 0", Main.resultLines[3]);
	}

	@Test
	public void aScoreSentToTheServerComesBackRanked() throws Exception {
		GameServer server = serve();
		try {
			// With 900 and 10 already ranked, 400 lands second.
			server.rank(900);
			server.rank(10);
			try {
				RecordStore.deleteRecordStore("dmscore");
			} catch (Exception e) {
			}
			SaveStore.updateHighScores(400, "Tester");
			Phone.pick(5);
			// The high score page was opened with option 2, so the left soft key calls
			// resultsOption, which splits "Tester: 400" at the last colon and sends the name and
			// "400".
			Phone.key(Phone.SOFT_LEFT); //send
			waitForText(TextLoader.rankLabel + " 2");
			Phone.key(Phone.FIRE);
			// Closing the page opens its next menu, the main one.
			assertEquals(Main.MENU_MAIN, Main.menuId);
		} finally {
			server.stop();
		}
		// A reply without a rank shows the sent text, and an empty reply shows the connection
		// failure.
		HttpServer bare = reply("ok"); //no rank
		try {
			Phone.pick(5);
			Phone.key(Phone.SOFT_LEFT);
			waitForText(TextLoader.scoreSentText);
			Phone.key(Phone.FIRE);
		} finally {
			bare.stop(0);
		}
		HttpServer empty = reply("");
		try {
			Phone.pick(5);
			Phone.key(Phone.SOFT_LEFT);
			waitForText(TextLoader.connectionFailedText);
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void theSettingsFormSavesAndARestartReadsThem() throws Exception {
		Phone.pick(6); //settings
		Form form = (Form) Phone.shown(SettingsForm.class);
		((ChoiceGroup) form.get(0)).setSelectedIndex(0, false); //sound off
		((TextField) form.get(1)).setString("Tester");
		// The command is read from a static field, so the form is closed as its own back key would
		// close it.
		java.lang.reflect.Field back = SettingsForm.class.getDeclaredField("backCommand");
		back.setAccessible(true);
		((SettingsForm) form).commandAction((Command) back.get(null), form);
		Phone.shown(GameScreen.class);
		// The fields are overwritten first so the asserts can only pass through values read back
		// from the store.
		Main.soundOn = true;
		Main.playerName = "";
		SaveStore.loadSettings(); //as startGame does
		assertFalse(Main.soundOn);
		assertEquals("Tester", Main.playerName);
		// Sound is saved as on again because the memory store outlives this test.
		Main.soundOn = true;
		SaveStore.saveSettings();
	}

	@Test
	public void theConsoleTakesCommands() throws Exception {
		// Deathmatch with 2 players and FRAG_LIMITS[4] = 20 frags.
		Phone.singleGame(0, 2);
		Phone.key(Phone.SOFT_LEFT); //the score table
		Phone.key(-10); //the console
		assertEquals(0, GameScreen.consoleState);
		// Multi-tap input: 9 once, 4 three times and 6 twice.
		Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM9); //w
		Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM4);
		Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM4);
		Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM4); //i
		Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM6);
		Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM6); //n
		assertEquals("win", GameScreen.consoleInput);
		Phone.key(Phone.FIRE);
		// "win" raises team 0 to the 20-frag limit and marks the round as cheated.
		assertEquals(20, GameLoop.teamScores[0]);
		assertTrue(Main.cheated);
		GameScreen.consoleInput = "god_mode on";
		Phone.key(Phone.FIRE);
		assertTrue(Main.godMode);
		Phone.key(Phone.SOFT_RIGHT); //closes the console, the round ends won
		Phone.waitFor("the round's end", new Phone.Check() {
			public boolean ok() {
				return GameScreen.screenState == 2;
			}
		});
		// Reset so later tests start without cheats.
		Main.godMode = false;
		Main.cheated = false;
	}

	@Test
	public void theInGameMenuHoldsTheRoundAndLeavesIt() throws Exception {
		Phone.pick(3);
		Phone.pick(0); //training with all weapons
		Phone.waitForRound();
		// During a round the same key opens the map, which the in-game menu then has to close.
		Phone.key(-10); //the map, still open as the menu comes
		Phone.waitFor("the map opening", new Phone.Check() {
			public boolean ok() {
				return GameScreen.radarHeight > 0;
			}
		});
		Phone.key(Phone.SOFT_RIGHT);
		assertTrue(Main.menuOpen);
		assertEquals(Main.MENU_INGAME, Main.menuId);
		Phone.waitFor("the map closed", new Phone.Check() {
			public boolean ok() {
				return GameScreen.radarHeight == 0;
			}
		});
		Actor ai = GameLoop.players[1];
		int x = ai.x, y = ai.y;
		Thread.sleep(1000);
		// While paused the loop skips frames, so the AI stays in place for the whole second.
		assertTrue(GameLoop.skipFrame);
		assertEquals(x, ai.x);
		assertEquals(y, ai.y);
		// Item 4 is the else branch: it clears the menu and the pause and sets gameResult 0,
		// ending the round.
		Phone.pick(4); //main menu
		Phone.waitFor("the main menu", new Phone.Check() {
			public boolean ok() {
				return Main.backgroundMode && Main.menuOpen && Main.menuId == Main.MENU_MAIN;
			}
		});
		assertFalse(Main.trainingMode);
		assertFalse(Main.paused); //no in-game menu slides in when the phone resumes
	}

	static GameServer serve() throws Exception {
		GameServer server = new GameServer(0, new File("stubs/maps"));
		// Port 0 lets the system choose a free port, and the proxy properties send the game's HTTP
		// requests to it.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.port());
		return server;
	}

	/** A server that answers every request with body, as the game's proxy. */
	static HttpServer reply(final String body) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] b = body.getBytes("UTF-8");
				// A length of -1 sends the empty body with no content, and a positive length sends
				// the exact byte count.
				ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		http.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
		return http;
	}

	static void waitForText(final String text) throws InterruptedException {
		Phone.waitFor(text, new Phone.Check() {
			public boolean ok() {
				// Arrays.toString separates lines with ", ", so dropping that separator lets the
				// search run across the lines as one string.
				return Main.resultsOpen && Arrays.toString(Main.resultLines).replace(", ", "").indexOf(text) >= 0;
			}
		});
	}
}
