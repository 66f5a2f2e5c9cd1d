package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import Sablona.Main;

/**
 * Starts the game once in MicroEmulator's headless phone (record stores in memory) and drives it
 * the way a player does: keys to the canvases, a frame painted where the screen would be.
 */
public class Phone {

	static final int FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	private static boolean started;

	static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		System.setProperty("java.awt.headless", "true");
		Field f = Headless.class.getDeclaredField("emulator");
		f.setAccessible(true);
		Common common = (Common) f.get(new Headless());
		common.initParams(new ArrayList(Arrays.asList(new String[] { "--usesystemclassloader", "--rms", "memory",
				"Sablona.Main" })), new DeviceEntry("map key", null, "org/microemu/device/default/mapkey.xml", true,
				false), J2SEDevice.class);
		common.initMIDlet(true);
		waitFor("the splash", new Check() {
			public boolean ok() {
				return Main.loadingBar != null;
			}
		});
		Main.loadingBar.keyPressed(Canvas.KEY_NUM5); //loads everything, then the main menu
		waitFor("the main menu", new Check() {
			public boolean ok() {
				return Main.menuOpen && Main.menuId == Main.MENU_MAIN && GameLoop.gameResult == -1
						&& GameScreen.imagesPending | GameScreen.imagesLoaded && GameScreen.fadeStep == -1;
			}
		});
		paint();
	}

	interface Check {
		boolean ok();
	}

	static void waitFor(String what, Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + ": menu " + Main.menuOpen + " " + Main.menuId + " results " + Main.resultsOpen + " result " + GameLoop.gameResult + " background " + Main.backgroundMode);
			Thread.sleep(20);
		}
	}

	static Main midlet() {
		try {
			Field f = GameScreen.class.getDeclaredField("midlet");
			f.setAccessible(true);
			return (Main) f.get(Main.gameScreen);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** One frame of the game screen, as the display would paint it. */
	static void paint() {
		Image frame = Image.createImage(Main.screenWidth, Main.screenHeight);
		Graphics g = frame.getGraphics();
		Main.gameScreen.paint(g);
	}

	static void key(int keyCode) {
		Main.gameScreen.keyPressed(keyCode);
		Main.gameScreen.keyReleased(keyCode);
	}

	/** Moves the menu selection to item and picks it with FIRE. */
	static void pick(int item) {
		paint();
		Main.menuSelection = 0;
		for (int i = 0; i < item; i++)
			key(Main.gameScreen.getKeyCode(Canvas.DOWN));
		key(FIRE);
	}

	/** Waits until a round started from the menu runs. */
	static void waitForRound() throws InterruptedException {
		waitFor("the round", new Check() {
			public boolean ok() {
				return !Main.restartRequested && !Main.backgroundMode && GameLoop.gameResult == -1
						&& GameScreen.imagesPending | GameScreen.imagesLoaded;
			}
		});
		paint();
		if (GameLoop.awaitingRedraw)
			key(FIRE); //dismisses the career info box
	}

	/** Back to the main menu from wherever the game is. */
	static void mainMenu() throws InterruptedException {
		if (Main.backgroundMode && Main.menuOpen && Main.menuId == Main.MENU_MAIN)
			return;
		if (GameLoop.gameResult == -1 && !Main.backgroundMode) {
			GameLoop.gameResult = 0;
		} else {
			Main.resultsOpen = false;
			Main.menuOpen = false;
			midlet().showMainMenu();
		}
		waitFor("the main menu", new Check() {
			public boolean ok() {
				return Main.backgroundMode && Main.menuOpen && GameLoop.gameResult == -1 && GameScreen.fadeStep == -1;
			}
		});
	}
}
