package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import server.GameServer;
import Sablona.Main;

/**
 * The rules the jobs rest on, in a round set up from the menu and held between ticks.
 */
public class RulesTest {

	private GameLoop arena;

	@Before
	public void phone() throws Exception {
		Phone.start();
		arena = Main.arena;
	}

	/** A single game on map 1 with 20 frags, its ticks held unless run is set. */
	static void round(int mode, int players, boolean run) throws Exception {
		Phone.singleGame(mode, players);
		// While skipFrame is set the loop holds the round, so only this test's own calls change
		// it.
		GameLoop.skipFrame = !run;
		Thread.sleep(300); //the tick under way ends
		for (int i = 0; i < players; i++)
			GameLoop.players[i].shieldActive = false; //spawn protection off
	}

	/**
	 * Sets the top-left corner and clears state, speed and altitude, so the next movePlayer starts
	 * from a standstill on the ground.
	 */
	static void place(Actor act, int x, int y) {
		act.x = (short) x;
		act.y = (short) y;
		act.state = 0;
		act.speed = 0;
		act.altitude = 0;
	}

	@Test
	public void movementAcceleratesBrakesReversesAndBouncesOffBlocks() throws Exception {
		round(0, 2, false);
		Actor p = GameLoop.players[0];
		p.altitude = 1; //in the air nothing is hit
		p.state = 1;
		p.speed = 0;
		for (int i = 0; i < 10; i++)
			arena.movePlayer(p);
		// Ten moves forward from a standstill end at 30, five back at -1 and twenty more at -23; a
		// change in acceleration or its limits fails here.
		assertEquals(30, p.speed);
		p.state = -1;
		for (int i = 0; i < 5; i++)
			arena.movePlayer(p);
		assertEquals(-1, p.speed); //braked to a stop, then into reverse
		for (int i = 0; i < 20; i++)
			arena.movePlayer(p);
		assertEquals(-23, p.speed);

		GameObject block = GameLoop.blocks[0];
		place(p, block.x, block.y);
		p.state = 1;
		p.speed = 30;
		arena.movePlayer(p);
		// The move into the block is undone: x stays put and 30 turns into -20.
		assertEquals(block.x, p.x);
		assertEquals(-20, p.speed); //bounced back at two thirds

		GameObject hazard = GameLoop.hazards[0];
		place(p, hazard.x, hazard.y);
		assertTrue(arena.blockedByTerrain(p));
		p.altitude = 1;
		assertFalse(arena.blockedByTerrain(p)); //hazards are jumped over
	}

	@Test
	public void weaponsDamageByKindAndKillsCountForTheShooter() throws Exception {
		round(0, 3, false);
		Actor t = GameLoop.players[1], u = GameLoop.players[2], p = GameLoop.players[0];
		place(t, p.x + 100, p.y); //apart, and u off the laser's line, so that each shot meets one tank
		place(u, p.x + 100, p.y + 100);
		// Shooter 0 is player 0; this rocket takes t from 100 to 75.
		arena.damageTargets(t.x, t.y, 4, 4, 50, 0, 2, null, false); //rocket
		assertEquals(75, t.health);
		// A quarter of 25 is 6 in integer division: 75 - 6 = 69.
		arena.damageTargets(t.x, t.y, 4, 4, 50, 2, 2, null, false); //an AI's rocket on an AI: a quarter
		assertEquals(69, t.health);
		// The homing missile takes 50: 69 to 19.
		arena.damageTargets(t.x, t.y, 4, 4, 52, 0, 2, null, false); //homing missile
		assertEquals(19, t.health);
		arena.damageTargets(t.x, t.y, 4, 4, 55, 0, 2, null, false); //flame
		assertEquals(17, t.health);
		t.shieldActive = true;
		// True is returned because a tank was met, even though the shield takes the damage.
		assertTrue(arena.damageTargets(t.x, t.y, 4, 4, 51, 0, 2, null, false));
		assertEquals(17, t.health); //the shield takes it
		t.shieldActive = false;
		assertFalse(arena.laserHit(t.x - 2, t.y + t.height / 2, t.x - 60, t.y + t.height / 2, 0)); //t is behind the start
		assertEquals(17, t.health);
		// Through t at mid-height. The kill by player 0 counts in teamScores[0].
		assertTrue(arena.laserHit(t.x - 2, t.y + t.height / 2, t.x + t.width + 2, t.y + t.height / 2, 0));
		assertTrue(t.inactive && t.dead);
		assertEquals(1, GameLoop.teamScores[0]);

		// The mine kills u from full health in one hit.
		arena.damageTargets(u.x, u.y, 4, 4, 51, 0, 2, null, false); //mine
		assertTrue(u.dead);
		assertEquals(2, GameLoop.teamScores[0]);
	}

	@Test
	public void teamDeathmatchFragsGoToTheKillersTeam() throws Exception {
		round(1, 4, false);
		Actor victim = GameLoop.players[3];
		victim.health = 0;
		// With four players, players 0 and 1 are team 0, so player 1's frag lands in
		// teamScores[0].
		arena.killPlayer(victim, 1);
		assertArrayEquals(new int[] { 1, 0 }, GameLoop.teamScores);
	}

	@Test
	public void clanWarScoresWhenATeamIsWipedOut() throws Exception {
		round(2, 4, false);
		// Players 2 and 3 are the whole blue team.
		for (int i = 2; i < 4; i++) {
			GameLoop.players[i].health = 0;
			arena.killPlayer(GameLoop.players[i], 0);
		}
		assertArrayEquals(new int[] { 0, 0 }, GameLoop.teamScores); //no frags for kills
		// The point comes from a tick, not from killPlayer, so the loop is let run again.
		GameLoop.skipFrame = false;
		Phone.waitFor("the red team's point", new Phone.Check() {
			public boolean ok() {
				return GameLoop.teamScores[0] == 1;
			}
		});
		assertEquals(0, GameLoop.teamScores[1]);
	}

	@Test
	public void aNewRoundFollowsPlayerZeroWhoPansOverHisWreckInClanWar() throws Exception {
		Phone.singleGame(0, 4);
		Phone.key(Phone.SOFT_LEFT); //the score table
		Phone.key(-10); //the console
		GameScreen.consoleInput = "zoom 3";
		Phone.key(Phone.FIRE);
		Phone.singleGame(2, 4);
		Actor p = GameLoop.players[0];
		GameLoop.cameraX = -1; //no centring leaves it there
		Phone.paint();
		int x = GameLoop.cameraX;
		// Centring on player 0 gives the cameraX the paint already set, so the new round follows
		// player 0.
		arena.centerCamera(p.x, p.y, p.width, p.height);
		assertEquals(GameLoop.cameraX, x);
		GameLoop.skipFrame = true;
		Thread.sleep(300);
		p.health = 0;
		arena.killPlayer(p, 2); //player 1 still stands for red
		GameLoop.skipFrame = false;
		// With player 0 dead in clan war, holding left for half a second must pan the camera left.
		Main.leftPressed = true;
		Thread.sleep(500);
		Main.leftPressed = false;
		Phone.paint();
		assertTrue(GameLoop.cameraX < x);
	}

	@Test
	public void flagsAreTakenCapturedAndReturned() throws Exception {
		round(3, 4, false);
		Actor blue = GameLoop.players[2];
		short[] redBase = GameLoop.flagSpawns[0];
		short[] blueBase = GameLoop.flagSpawns[GameLoop.flagSpawns.length - 1];
		// The base point is the flag's centre, so the tank is placed half its size up and left of
		// it.
		place(blue, redBase[0] - blue.width / 2, redBase[1] - blue.height / 2);
		arena.movePlayer(blue);
		// flagHolders holds the carrier's player index, or -1 when no player carries it.
		assertEquals(2, GameLoop.flagHolders[0]);
		blue.health = 0;
		arena.killPlayer(blue, 0);
		assertEquals(-1, GameLoop.flagHolders[0]); //dropped where the carrier died
		assertEquals(0, GameLoop.teamScores[0]);

		Actor red = GameLoop.players[0];
		place(red, GameLoop.flagX[0] - red.width / 2, GameLoop.flagY[0] - red.height / 2);
		GameLoop.flagX[0] += 1; //off its base
		arena.movePlayer(red);
		assertTrue(arena.isFlagAtBase(0)); //returned

		Actor carrier = GameLoop.players[3];
		place(carrier, redBase[0] - carrier.width / 2, redBase[1] - carrier.height / 2);
		arena.movePlayer(carrier);
		place(carrier, blueBase[0] - carrier.width / 2, blueBase[1] - carrier.height / 2);
		arena.movePlayer(carrier);
		// The blue carrier, player 3, scores for team 1, and the red flag goes back to its base.
		assertArrayEquals(new int[] { 0, 1 }, GameLoop.teamScores);
		assertTrue(arena.isFlagAtBase(0));
	}

	@Test
	public void babaFragsCountOnlyForTheHillAndItPassesToTheKiller() throws Exception {
		round(4, 3, false);
		Actor p = GameLoop.players[0];
		place(p, GameLoop.hill.x, GameLoop.hill.y);
		arena.movePlayer(p);
		assertTrue(p.holdsHill);
		GameLoop.players[2].health = 0;
		arena.killPlayer(GameLoop.players[2], 0);
		assertEquals(1, GameLoop.teamScores[0]); //the holder scores
		GameLoop.players[1].health = 0;
		// Player 2 holds no hill, so this kill scores nothing.
		arena.killPlayer(GameLoop.players[1], 2);
		assertEquals(0, GameLoop.teamScores[2]); //nobody near the hill
		p.health = 0;
		// Player 1 was put out by the kill above and must be active to take the hill.
		GameLoop.players[1].inactive = false;
		// Killing the holder gives the killer a point and the hill.
		arena.killPlayer(p, 1);
		assertEquals(1, GameLoop.teamScores[1]);
		assertTrue(GameLoop.players[1].holdsHill);
		assertFalse(p.holdsHill);
	}

	@Test
	public void pickupsHealCappedGiveAmmoAndArmTheEmptyGun() throws Exception {
		round(0, 2, false);
		Actor p = GameLoop.players[0];
		GameLoop.pickupCount = 0;
		GameLoop.pickups[GameLoop.pickupCount++] = new GameObject(p.x, p.y, 20, 0, 1004);
		GameLoop.pickups[GameLoop.pickupCount++] = new GameObject(p.x, p.y, 30, 0, 1001);
		p.health = 90;
		// Gun 0 and gun 2 are both empty, so the ammo pickup arms gun 2.
		p.weaponType = 0;
		GameLoop.ammo[0][0] = 0;
		GameLoop.ammo[0][2] = 0;
		arena.collectPickups(p); //the swap skips the second this call
		assertEquals(20, GameLoop.ammo[0][2]);
		assertEquals(2, p.weaponType); //the first loaded gun but the mine
		assertEquals(1, GameLoop.pickupCount);
		arena.collectPickups(p);
		// 90 plus the 30 of the second pickup is capped at 100.
		assertEquals(100, p.health);
		assertEquals(0, GameLoop.pickupCount);
	}

	@Test
	public void aJumpRisesLandsAndKillsOnABlock() throws Exception {
		round(0, 2, true);
		final Actor ai = GameLoop.players[1];
		arena.beginJump(1);
		assertTrue(ai.rising);
		Phone.waitFor("the top of the jump", new Phone.Check() {
			public boolean ok() {
				return !ai.rising;
			}
		});
		// The jump peaks at altitude 11.
		assertEquals(11, ai.altitude);
		Phone.waitFor("the landing", new Phone.Check() {
			public boolean ok() {
				return ai.altitude == 0;
			}
		});
		GameLoop.skipFrame = true;
		Thread.sleep(300);
		GameObject block = GameLoop.blocks[0];
		place(ai, block.x, block.y);
		ai.altitude = 1;
		ai.inactive = false;
		GameLoop.skipFrame = false;
		Phone.waitFor("the crash", new Phone.Check() {
			public boolean ok() {
				return ai.dead || ai.inactive;
			}
		});
		assertEquals(0, ai.health);
	}

	@Test
	public void aMapWithoutBlocksRunsAndAnUnreadableMapLeadsBackToTheMenu() throws Exception {
		// A map with no blocks must still start and tick.
		playStored("noblocks", new byte[] { 0, 0, 0, 0, 1, 0, 0, 0, 0, 2, (byte) 128, 2, (byte) 128, 0, 2, 0, 96, 0, 96,
				2, 32, 2, 32 });
		Phone.waitForRound();
		Phone.key(Main.gameScreen.getKeyCode(javax.microedition.lcdui.Canvas.UP)); //drives
		Thread.sleep(700);
		assertTrue(GameLoop.players[0].speed > 1); //the ticks run
		Phone.mainMenu();
		// An unreadable map must bring back the main menu with no game result (-1).
		playStored("broken", "not a map".getBytes());
		Phone.waitFor("the main menu", new Phone.Check() {
			public boolean ok() {
				return Main.backgroundMode && Main.menuOpen && Main.menuId == Main.MENU_MAIN && GameLoop.gameResult == -1;
			}
		});
	}

	/** A map downloaded as data, then a 2-player Deathmatch picked on it. */
	private static void playStored(String name, byte[] data) throws Exception {
		Main.savedLevelName = name;
		Phone.midlet().onLevelLoaded(data);
		JobsTest.waitForText(TextLoader.mapDownloadedText);
		Phone.key(Phone.FIRE);
		Phone.pick(0);
		Phone.key(Phone.FIRE);
		Phone.pick(0);
		Phone.pick(0);
	}

	@Test
	public void textLinesEndWithCrLfAndCzechCodesDecode() {
		// CR LF ends a line and is not returned; the codes 0xE8 and 0x9A come out as č and š.
		String text = "ab\r\n\u00e8\u009a\r\n";
		TextLoader.data = new short[text.length()];
		for (int i = 0; i < text.length(); i++)
			TextLoader.data[i] = (short) text.charAt(i);
		TextLoader.dataLength = text.length();
		TextLoader.readPos = 0;
		assertEquals("ab", TextLoader.readLine());
		assertEquals("\u010d\u0161", TextLoader.readLine());
	}

	@Test
	public void tankFramesTakeTheirTeamsPalette() throws Exception {
		Phone.mainMenu();
		int[] red = new int[1], blue = new int[1];
		// Pixel (8, 8) of the first frame must differ between team 0 and team 1.
		GameScreen.tankImages[0][0][0].getRGB(red, 0, 1, 8, 8, 1, 1);
		GameScreen.tankImages[0][1][0].getRGB(blue, 0, 1, 8, 8, 1, 1);
		assertTrue(red[0] != blue[0]);
		assertEquals(10, GameScreen.digitImages.length);
		assertEquals(5, GameScreen.digitImages[9].getWidth());
	}

	@Test
	public void saveStoreLayoutsReadBackAndMissingStoresGiveDefaults() throws Exception {
		// Both stores are removed first, errors ignored, so a missing store is the case tested.
		try {
			RecordStore.deleteRecordStore("dmsave");
			RecordStore.deleteRecordStore("dmscore");
		} catch (Exception e) {
		}
		assertFalse(SaveStore.loadGame());
		// With no store all ten rows read "Nobody: 0".
		assertEquals("Nobody: 0", SaveStore.loadHighScores()[9]);
		Main.levelNumber = 7;
		Main.gameMode = 4;
		Main.challengeScore = 1234;
		SaveStore.saveGame();
		Main.levelNumber = Main.gameMode = Main.challengeScore = 0;
		assertTrue(SaveStore.loadGame());
		assertEquals(7, Main.levelNumber);
		// After loading, levelIndex is levelNumber minus one.
		assertEquals(6, Main.levelIndex);
		assertEquals(4, Main.gameMode);
		assertEquals(1234, Main.challengeScore);
		// Twelve scores, 0 to 110, go in; best first, only ten kept, so P0 and P1 drop out.
		for (int i = 0; i < 12; i++)
			SaveStore.updateHighScores(i * 10, "P" + i);
		String[] scores = SaveStore.loadHighScores();
		assertEquals("P11: 110", scores[0]);
		assertEquals("P2: 20", scores[9]); //only ten are kept

		RecordStore.deleteRecordStore("dmscore");
		RecordStore store = RecordStore.openRecordStore("dmscore", true);
		// A record is the name as writeUTF writes it (length 1, then 'A') and the score as four
		// big-endian bytes (50).
		byte[] a = { 0, 1, 'A', 0, 0, 0, 50 }, c = { 0, 1, 'C', 0, 0, 0, 30 };
		store.addRecord(a, 0, a.length);
		// An unreadable record is skipped; the rest stay in order, with the new score placed among
		// them.
		store.addRecord(new byte[1], 0, 1); //cannot be read
		store.addRecord(c, 0, c.length);
		store.closeRecordStore();
		SaveStore.updateHighScores(40, "D");
		scores = SaveStore.loadHighScores();
		assertEquals("A: 50", scores[0]);
		assertEquals("D: 40", scores[1]);
		assertEquals("C: 30", scores[2]);
	}

	@Test
	public void uploadsFailWithTheMessageAndTheGameGoesOn() throws Exception {
		Phone.mainMenu();
		GameServer server = JobsTest.serve();
		// Whatever the cause, each failure leaves the same wrapped connection-failed text.
		assertFails("nosuchmap", -1);
		assertFails("name=x&score=bad", 0); //the server refuses it
		server.stop();
		assertFails("name=x&score=5", 0); //no server
		// After the failures FIRE leads back to the menu over the background game.
		Phone.key(Phone.FIRE);
		assertTrue(Main.menuOpen && Main.backgroundMode);
	}

	private static void assertFails(String request, int mode) {
		// Seeded with "-" so that the check sees the lines replaced.
		Main.resultLines = new String[] { "-" };
		ScoreUploader uploader = new ScoreUploader(Phone.midlet());
		uploader.setRequest(request, mode);
		uploader.upload();
		assertTrue(uploader.failed);
		// The lines are joined with spaces, so only their words are compared, not where they
		// break.
		assertEquals(String.join(" ", Main.wrapText(TextLoader.connectionFailedText, Main.resultsWidth - 4)),
				String.join(" ", Main.resultLines));
	}
}
