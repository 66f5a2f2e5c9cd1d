package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import Sablona.Main;

/**
 * One short test a job, driven through the menus as a player does.
 */
public class JobsTest {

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
		Phone.pick(2); //single game
		Phone.pick(2); //map 3
		Phone.pick(1); //team deathmatch
		Phone.key(Phone.FIRE); //closes the mode description
		Phone.pick(2); //4 players
		Phone.pick(1); //5 frags
		Phone.waitForRound();
		assertEquals(3, Main.levelNumber);
		assertEquals(1, Main.gameMode);
		assertEquals(4, GameLoop.players.length);
		assertEquals(2, GameLoop.teamScores.length);
		assertEquals(5, Main.fragLimit);
		assertFalse(GameLoop.players[0].ai);
		assertTrue(GameLoop.players[3].ai);
	}
}
