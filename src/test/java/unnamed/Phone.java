package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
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

	/**
	 * Runs once per JVM; later calls reuse the running MIDlet.
	 */
	static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		System.setProperty("java.awt.headless", "true");
		// Headless keeps its emulator private; reflection reaches it to pass arguments.
		Field f = Headless.class.getDeclaredField("emulator");
		f.setAccessible(true);
		Common common = (Common) f.get(new Headless());
		// The system class loader makes the game's statics the same ones the tests read; record
		// stores live in memory.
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
				// | binds tighter than &&, so this is "imagesPending or imagesLoaded".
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
		serially(new Runnable() {
			public void run() {
				Image frame = Image.createImage(Main.screenWidth, Main.screenHeight);
				Main.gameScreen.paint(frame.getGraphics());
			}
		});
	}

	/** A key pressed and released, in turn with the display's own painting, as a phone delivers it. */
	static void key(final int keyCode) {
		serially(new Runnable() {
			public void run() {
				Main.gameScreen.keyPressed(keyCode);
				Main.gameScreen.keyReleased(keyCode);
			}
		});
	}

	/**
	 * Runs the job on the display's event thread and waits up to 30 s for it, so test keys never
	 * race the display's own painting. A timeout returns silently.
	 */
	private static void serially(final Runnable job) {
		final boolean[] done = { false };
		Main.display.callSerially(new Runnable() {
			public void run() {
				try {
					job.run();
				} finally {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 30000;
			while (!done[0] && System.currentTimeMillis() < end)
				try {
					done.wait(100);
				} catch (InterruptedException e) {
				}
		}
	}

	/** Moves the menu selection to item and picks it with FIRE. */
	static void pick(int item) throws InterruptedException {
		paint();
		// Starting at 0 makes the number of DOWN keys the item's index.
		Main.menuSelection = 0;
		for (int i = 0; i < item; i++)
			key(Main.gameScreen.getKeyCode(Canvas.DOWN));
		// The same array still shown means the pick has not yet acted.
		final String[] menu = Main.menuItems;
		key(FIRE);
		waitFor("the end of the demo round", new Check() { //before a round is set up
			public boolean ok() {
				// While the demo ends (gameResult 3, no restart yet) the pick is repeated by the
				// game itself; wait for that.
				return !(Main.menuOpen && Main.menuItems == menu && GameLoop.gameResult == 3 && !Main.restartRequested);
			}
		});
	}

	/** A single game on map 1 with 20 frags, picked from the main menu. */
	static void singleGame(int mode, int players) throws InterruptedException {
		mainMenu();
		pick(2);
		pick(0);
		pick(mode);
		key(FIRE); //closes the mode description
		// The players menu starts at 2.
		pick(players - 2);
		// Item 4 is 20 frags.
		pick(4);
		waitForRound();
	}

	/** Waits until a round started from the menu runs. */
	static void waitForRound() throws InterruptedException {
		waitFor("the round", new Check() {
			public boolean ok() {
				return !Main.restartRequested && !Main.backgroundMode && GameLoop.gameResult == -1
						&& GameScreen.imagesPending | GameScreen.imagesLoaded;
			}
		});
		if (Main.challengeMode) {
			waitFor("the career info box", new Check() {
				public boolean ok() {
					// A career round opens with an info box that waits for a key.
					return GameLoop.awaitingKey;
				}
			});
			key(FIRE); //dismisses it
		}
		paint();
	}

	/** Back to the main menu from wherever the game is. */
	static void mainMenu() throws InterruptedException {
		waitFor("the shown screen", new Check() {
			public boolean ok() {
				return Main.display.getCurrent() == Main.gameScreen;
			}
		});
		if (Main.backgroundMode && GameLoop.gameResult == -1) {
			if (!Main.menuOpen || Main.menuId != Main.MENU_MAIN)
				midlet().openMenu(Main.MENU_MAIN);
		} else if (GameLoop.gameResult == -1) {
			// Setting 0 ends the round; without career mode no score page comes in between.
			Main.challengeMode = false; //no career score page on the way
			GameLoop.gameResult = 0;
		} else if (GameLoop.gameResult == 0 || GameLoop.gameResult == 2) { //the loop goes on by itself
			waitFor("the next round", new Check() {
				public boolean ok() {
					return GameLoop.gameResult == -1;
				}
			});
			// Once the next round runs, the first branch applies.
			mainMenu();
			return;
		} else {
			waitFor("the round's end", new Check() {
				public boolean ok() {
					return GameLoop.loopFinished;
				}
			});
			midlet().showMainMenu();
		}
		waitFor("the main menu", new Check() {
			public boolean ok() {
				return Main.backgroundMode && Main.menuOpen && Main.menuId == Main.MENU_MAIN && !Main.resultsOpen
						&& GameLoop.gameResult == -1 && GameScreen.backgroundImage != null;
			}
		});
		Thread.sleep(300); //the demo's first frame fades in; keys wait for it
		waitFor("the fade", new Check() {
			public boolean ok() {
				return GameScreen.fadeStep == -1;
			}
		});
	}

	/** The screen shown after the display has switched to it. */
	static Object shown(final Class kind) throws InterruptedException {
		waitFor("a " + kind.getName(), new Check() {
			public boolean ok() {
				return kind.isInstance(Main.display.getCurrent());
			}
		});
		return Main.display.getCurrent();
	}
}
