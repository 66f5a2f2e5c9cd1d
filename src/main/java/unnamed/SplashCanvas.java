/*
 * Full-screen canvas that shows a logo on white, then an intro image, with a progress bar while
 * loading and a black wipe driven by GameScreen.fadeStep. A key press during the logo runs the
 * whole load inside keyPressed. It fades, frees both images and calls game.startGame. It then
 * holds the screen until at least five seconds have passed since the press, plays sound 6 and
 * opens the main menu.
 */
package unnamed;

import Sablona.Main;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {

	public Image introImage;
	public Image logoImage;

	public static boolean loading;
	public static boolean introShowing;
	private Main game;

	public SplashCanvas(Main m) {

		loading = false;
		introShowing = true;
		game = m;
		// paint reads the size back from these Main fields.
		Main.screenWidth = getWidth();
		Main.screenHeight = getHeight();

	}

	public void paint(Graphics g) {

		Font fsmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(fsmall);

		if (introShowing) {
			if (logoImage != null) {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
				g.drawImage(logoImage, getWidth() / 2, getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);

				g.setColor(0x000000);
				g.drawString("(C) Example Studio", Main.screenWidth,
						Main.screenHeight - fsmall.getHeight(), Graphics.RIGHT
								| Graphics.TOP);

			}
		} else
			if (introImage != null)
				g.drawImage(introImage, Main.screenWidth / 2,
						Main.screenHeight / 2, Graphics.VCENTER
								| Graphics.HCENTER);

		// progres bar
		if (loading) {

			// draw progress
			g.setColor(0x763A4);
			// The frame is 82 pixels wide. The fill starts one pixel inside it, and progress is
			// clamped to 81 so the fill never passes the frame.
			g.fillRect(Main.screenWidth / 2 - 40 - 1, Main.screenHeight - 2
					- 12, 82, 2);
			g.drawRect(Main.screenWidth / 2 - 40 - 1, Main.screenHeight - 2
					- 12, 82, 2);

			g.setColor(0xFFFFFF);
			if (progress >= 80)
				progress = 81;
			g.fillRect(Main.screenWidth / 2 - 40, Main.screenHeight - 2 - 11,
					progress, 1);

		}

		// wipe
		if (GameScreen.fadeStep > -1) {
			g.setColor(0x000000);

			if (GameScreen.fadingOut) {
				// The bands grow from top and bottom by height/10+1 per step. With a height of
				// 208, each step adds 21, so step 5 covers 105 from each side and the screen is
				// black.
				int fhw = (Main.screenHeight / 10 + 1)
						* GameScreen.fadeStep;
				g.fillRect(0, 0, Main.screenWidth, fhw);
				g.fillRect(0, Main.screenHeight - fhw, Main.screenWidth, fhw);
			} else {
				// The other wipe direction grows bands from left and right, using the width in the
				// same way.
				int fhw = (Main.screenWidth / 10 + 1)
						* GameScreen.fadeStep;
				g.fillRect(0, 0, fhw, Main.screenHeight);
				g.fillRect(Main.screenWidth - fhw, 0, fhw, Main.screenHeight);
			}
		}
	}

	public void loadImages() {
		try {
			PngImageLoader.setResourceClass(this.getClass());
			introImage = Image.createImage("/uvod.png");
			logoImage = Image.createImage("/logo.png");
			// A missing image leaves its field null, and paint checks for null before drawing.
			PngImageLoader.clearCache();
		} catch (IOException ex) {

		}
	}

	public static int progress;
	public static int progressMax;
	public static long loadStart;

	/**
	 * An amount of 0 resets the bar. 80/progressMax is divided first in integers, so with
	 * progressMax 20 each unit adds 4. Once progress passes 20, the logo is hidden and paint draws
	 * the intro image.
	 */
	public void advance(int amount) {
		// progress bar
		if (amount == 0)
			progress = amount;
		else
			progress += 80 / progressMax * amount;

		if (introShowing)
			if (progress > 20)
				introShowing = false;

		// repaint followed by serviceRepaints draws at once, and the 1 ms sleep yields between
		// loading steps.
		repaint();
		serviceRepaints();

		try {
			Thread.sleep(1);
		} catch (InterruptedException ex) {
		}
	}

	public void keyPressed(int keyCode) {

		// Only a press during the logo acts; introShowing is cleared below, so later presses do
		// nothing.
		if (introShowing) {

			Main.gameScreen.fadeIn(this);
			loadStart = System.currentTimeMillis();

			introShowing = false;
			logoImage = null;
			System.gc();

			loading = true;
			Main.gameScreen.fadeOut(this);

			introImage = null;
			System.gc();

			game.startGame();

			loading = false;
			
			// Waits until at least 5000 ms have passed since the press, and never less than 1 ms.
			// Example: a 3200 ms load sleeps 1800 ms.
			long minDisplayTime =
					Math.max(5000-(System.currentTimeMillis()-loadStart),1l );
			try {
				Thread.sleep(minDisplayTime);
			} catch (InterruptedException ie) {
			}
			
			Main.gameScreen.fadeIn(this);
			if (Main.soundOn)
				Main.soundPlayer.playSound(6, 4);
			game.showMainMenu();

		}

	}
}
