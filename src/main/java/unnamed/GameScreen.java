/*
 * Renders a tank game on a Nokia full-screen canvas and turns key presses into game input. Each
 * paint draws the world from GameLoop's static state (tiles, patrol roads, track marks, hazards,
 * projectiles, pickups, tanks, flags, explosions, blocks), then the HUD, radar, scoreboard,
 * one-shot banners, menus or result lists, fade bars and a text console on top. loadAssets must
 * fill the shared image fields and GameLoop's road sizes before any drawing, and paint draws
 * nothing until imagesPending is raised, which paint turns into imagesLoaded. keyPressed and
 * keyReleased write flags on Main and GameLoop that the game loop reads, while fadeIn, fadeOut,
 * the menu slide and several console commands block the calling thread and force repaints with
 * serviceRepaints. Nearly all state is public static and shared with Main and GameLoop.
 */
package unnamed;

import Sablona.Main;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Only midlet and visibleTiles belong to the instance; every other field is static, so the drawing
 * and input code here and the code in GameLoop and Main read and write the same values directly.
 */
public class GameScreen extends FullCanvas {

	/**
	 * Receives the menu, results, info and shutdown calls made from key handling and console
	 * commands.
	 */
	private Main midlet; //midlet
	/**
	 * paint draws the game and HUD for both 1 and 2; keyPressed treats 1 as live play and 2 as
	 * waiting for the player to confirm the round result.
	 */
	public static int screenState; //stav obrazovky (1 - hra, 2 - konec kola)
	/**
	 * keyPressed in state 2 ignores keys until more than 2000 ms have passed since this time, then
	 * moves it 100 seconds into the future so a second press cannot repeat the round-end handling.
	 */
	public static long resultKeyTime; //cas, od kdy lze potvrdit konec kola
	/**
	 * Two backgrounds chosen by drawPickup's t argument; map pickups pass GameLoop.phase as that
	 * index, so phase has to stay 0 or 1 while pickups are drawn.
	 */
	public static Image[] bonusBackgrounds; //pozadi bonusu
	/**
	 * Indexed by digit value 0 to 9: the HUD score and drawPickup parse each character of a number
	 * and use it as the index.
	 */
	public static Image[] digitImages; //cisla
	/**
	 * Two 128x128 tiles built in loadAssets; drawGame picks index 1 for tiles lying wholly inside
	 * a wall rectangle and 0 for the rest, through visibleTiles.
	 */
	public static Image[] tileImages; //tily hry
	public static Image[] flagImages; //vlajky
	/**
	 * Seven frames; every caller adds 1 to a stage, sprite or heading counter before indexing, so
	 * those counters must stay in 0 to 5.
	 */
	public static Image[] explosionImages; //snímky výbuchu
	public static Image[] frozenTankImages; //snímky zmrazeného tanku
	/**
	 * Indexed by tank kind minus 1, then by one of three direction frames passed to
	 * drawDirectionalImage.
	 */
	public static Image[][] shadowImages; //snímky stínu
	/**
	 * Six slots, of which loadAssets fills 0 (three direction frames) and 1 and 2 (one image
	 * each); drawGame picks the slot from the projectile kind.
	 */
	public static Image[][] projectileImages; //snímky střel
	/**
	 * Indexed by object kind minus 100; row 0 holds three frames, row 1 a single image.
	 */
	public static Image[][] objectImages; //snímky objektů
	public static Image[][] blastImages; //snímky výbuchu
	/**
	 * Indexed as [kind - 1][colour][direction frame]; loadAssets loads one kind with six colour
	 * variants, and drawActor picks the colour from the team.
	 */
	public static Image[][][] tankImages; //snímky tanků
	public static Image shieldImage; //štít
	/**
	 * 24x24 piece drawn where a patrol path turns toward the inside of the road.
	 */
	public static Image smallCornerImage; //malý roh cesty
	/**
	 * 48x48 piece centred on a patrol path point where the path turns the other way.
	 */
	public static Image largeCornerImage; //velký roh cesty
	public static Image waypointImage; //značka místa vlajky
	/**
	 * 128x24 road segment, laid end to end by drawHorizontalRoad and drawVerticalRoad and rotated
	 * for each direction.
	 */
	public static Image frame; //úsek cesty
	public static Image smokeImage; //kouř
	/**
	 * Generated 4x4 markers: index 0 has a red centre, index 1 a blue one, each with a black
	 * border.
	 */
	public static Image[] radarMarkers; //ukazatele směru k cíli
	/**
	 * Ten icons; index 7 is drawn over tanks with empActive and index 9 marks the hill target and
	 * its holder, while the weapon panel uses the indices chosen in paint.
	 */
	public static Image[] bonusIcons; //ikony bonusů
	public static Image hudLeftImage; //levý roh HUD
	public static Image hudRightImage; //pravý roh HUD
	/**
	 * 92x5 off-screen image that setHealth draws into through healthImage; paint copies it every
	 * frame, so the bar only changes when setHealth runs.
	 */
	public static Image healthBarImage; //obrázek s ukazatelem zdraví
	/**
	 * 58x5 off-screen image redrawn by refreshShieldBar through ammoGraphics and copied to the
	 * bottom left by paint.
	 */
	public static Image ammoBarImage; //obrázek s levým ukazatelem
	public static Image hudCornerImage; //obrázek v levém horním rohu
	/**
	 * 58x5 off-screen image redrawn by refreshEnergyBar through reloadGraphics and copied to the
	 * bottom right by paint.
	 */
	public static Image reloadBarImage; //obrázek s pravým ukazatelem
	/**
	 * Written by drawScoreboard while the round-end scoreboard is painted, then read by keyPressed
	 * in state 2 to decide whether a challenge advances.
	 */
	public static boolean isFirstPlace; //nast, jestli hráč vyhrál kolo
	/**
	 * Taken from PngImageLoader right after the second background loads; it also caps how far the
	 * weapon panel slides in.
	 */
	public static int bonusWidth; //šírka pozadí bonusu
	public static int bonusHeight; //výška pozadí bonusu
	public static int digitWidth; //šírka číslice
	public static int waypointSize; //velikost značky místa vlajky
	public static int flagWidth; //šírka vlajky
	public static int flagHeight; //výška vlajky
	public static int tileWidth; //šírka tilu
	public static int tileHeight; //výška tilu
	public static int shieldSize; //velikost štítu
	/**
	 * Fixed at 16 by loadAssets; used to centre the hill target and to cull it on screen.
	 */
	public static int focusWidth, focusHeight; //rozmery cíle
	/**
	 * Re-fetched from the current Graphics at the start of every drawGame, so calls made before
	 * the first frame find it null after loadAssets clears it.
	 */
	public static DirectGraphics graphicsDirect; //objekt pro direct graphics
	/**
	 * Graphics of the frame being painted; drawRotatedImage draws unrotated images through it.
	 */
	public static Graphics gx;
	public static Graphics healthImage; //objekt pro práci s obrázkem zdraví
	public static Graphics ammoGraphics; //objekt pro práci s levým ukazatelem
	/**
	 * Set by loadAssets and cleared after the black border is drawn once; the bar images keep
	 * their pixels, so later refreshes only repaint the inner strip.
	 */
	public static boolean ammoBarDirty; //nast, jestli se má překreslit rámeček levého ukazatele
	public static boolean reloadBarDirty; //nast, jestli se má překreslit rámeček pravého ukazatele
	public static boolean healthBarDirty; //nast, jestli se má překreslit rámeček zdraví
	public static Graphics reloadGraphics; //objekt pro práci s pravým ukazatelem
	public static Font font; //font ve hře
	/**
	 * While this or helpShown is set, gameplay keys are ignored and GameLoop.skipFrame is raised.
	 */
	public static boolean showScores; //nast, jestli je zobrazeno skóre
	public static boolean helpShown; //nast, jestli je zobrazena pomoc
	/**
	 * Values 0 to 5 pick one of six messages; paint shows it for a single frame and resets it to
	 * -1.
	 */
	public static int bannerState; //index zobrazované zprávy (-1 žádná)
	/**
	 * paint and both key handlers do nothing until this is true.
	 */
	public static boolean imagesLoaded; //nast, jestli máme obrázky nahrané
	/**
	 * Raised once loading is done; the next paint turns it into imagesLoaded, so the switch
	 * happens on the painting thread.
	 */
	public static boolean imagesPending; //nast, jestli se mají obrázky začít používat
	/**
	 * 0 to 5 during a transition: fadeIn counts up and leaves 5, fadeOut counts down and resets to
	 * -1; keys are ignored while it is above -1.
	 */
	public static int fadeStep = -1; //krok animace přechodu mezi koly
	/**
	 * Chooses the bar style in paint: false draws vertical bars from the sides and returns early,
	 * true draws horizontal bars from top and bottom over the scene.
	 */
	public static boolean fadingOut; //nast, jestli se obrazovka otvírá
	/**
	 * keyPressed sets 0 to open the console and -1 to close it; paint draws the console only at 0.
	 */
	public static int consoleState; //0 pokud je konzole otevřená
	/**
	 * Fixed-size scroll buffer: addConsoleLine moves older lines toward index 0 and writes new
	 * ones at the end, so the last entry is always the newest line.
	 */
	public static String[] consoleLines; //řádky v konzoli
	public static String consoleInput; //řádek pro konzoli
	/**
	 * Start of the 500 ms multi-tap window used by handleConsoleKey.
	 */
	public static long lastConsoleKeyTime; //cas v milisekundach, kdy byla naposled zmačknuta klávesa
	/**
	 * Reset to -1 when the console opens and set to 1 to 10 by change_player_count.
	 */
	public static int debugPlayerCount; //pocet hracu ve hre (pro konzoli)
	public static int debugMode; //mód hry (pro konzoli)
	/**
	 * Slides one pixel per paint between 0 and bonusWidth + 1 and gives how far the weapon panel
	 * sticks in from the right edge.
	 */
	public static int weaponPanelOffset; //aktuální vysunutí ukazatele zbraně
	/**
	 * Bottom edge of the radar overlay; 0 or less hides it, and only the full screen height shows
	 * player names.
	 */
	public static int radarHeight; //výška radaru
	/**
	 * Vertical centre of the in-game menu; drawMenu uses it only when menuType is 2 and no fade is
	 * running.
	 */
	public static int menuY; //aktuální pozice menu
	/**
	 * Drawn only in background mode, and skipped while null.
	 */
	public static Image backgroundImage; //obrázek pozadí

	/**
	 * Rebuilt every frame by drawGame: one cell per 128-pixel tile, holding 0 or 1 as the index
	 * into tileImages.
	 */
	public byte[][] visibleTiles; //jestli je tile uvnitř hrací plochy

	/**
	 * Leaves the screen in play state with no scoreboard, help or banner; images are not loaded
	 * yet, so nothing is painted until loadAssets and imagesPending follow.
	 */
	public GameScreen(Main midlet) {
		screenState = 1; //zobraz hru
		this.midlet = midlet; //predani instance midletu

		// Sized from twice each screen dimension over the 128-pixel tile through Main.divide;
		// drawGame's tile loops run over exactly this grid.
		visibleTiles = new byte[Main.divide(Main.screenWidth * 2, 128)][Main.divide(Main.screenHeight * 2, 128)];

		showScores = false; //nezobrazuj skóre
		helpShown = false; //nezobraz pomoc
		bannerState = -1; //žádná zpráva
	}

	/**
	 * MIDP calls this when the canvas leaves the display; the game is marked paused only while
	 * playing and not already halted through skipFrame.
	 */
	protected void hideNotify() {
		if (!Main.backgroundMode && !GameLoop.skipFrame) //pokud jsme ve hře a hra neni zastavena
			Main.paused = true; //zaznamenej, že se hra pozastavila
	}

	//funkce pro nakresleni leveho ukazatele
	public void refreshShieldBar() {
		// The bar is 56 pixels wide (168 / 3), so shields[0] maps to pixels at one per 3
		// units; a charge of 90 fills 30 pixels. A charge above 168 would make the white remainder
		// negative in width and draw nothing.
		int jpr = 168 / 3;
		// Integer division truncates, so a charge of 8 gives 2 pixels.
		int os = GameLoop.shields[0] / 3;
		int x = 0;

		// The border is drawn only after loadAssets raises the flag, because the bar image keeps
		// its old pixels between calls.
		if (ammoBarDirty) {
			ammoGraphics.setColor(0, 0, 0);
			ammoGraphics.drawRect(x, 0, jpr + 2 - 1, 4);
			ammoBarDirty = false;
		}

		// White fills the empty part right of the level first, then yellow fills the level from
		// the left, so a falling charge leaves no stale yellow.
		ammoGraphics.setColor(255, 255, 255);
		ammoGraphics.fillRect(x + 1 + os, 1, jpr - os, 3);
		ammoGraphics.setColor(255, 228, 0);
		ammoGraphics.fillRect(x + 1, 1, os, 3);
	}

	//funkce pro nakresleni praveho ukazatele
	public void refreshEnergyBar() {
		// The bar is 56 pixels wide at one pixel per 5 energy, so 280 energy fills it and 140
		// fills 28 pixels; x starts at 1 so the border at column 0 stays clear.
		int jpr = 280 / 5;
		int os = GameLoop.energy[0] / 5;
		int x = 1;
		Graphics g = reloadGraphics;

		// Same one-time border as the other bars, drawn only after loadAssets raises the flag.
		if (reloadBarDirty) {
			g.setColor(0, 0, 0);
			g.drawRect(x - 1, 0, jpr + 2 - 1, 4);
			reloadBarDirty = false;
		}

		// White remainder first, then the green level from the left, the same order as the shield
		// bar.
		g.setColor(255, 255, 255);
		g.fillRect(x + os, 1, jpr - os, 3);
		g.setColor(168, 255, 0);
		g.fillRect(x, 1, os, 3);
	}

	//funkce pro nakresleni zivota
	//iPercent - % zivota hrace
	public void setHealth(int iPercent) {
		// The bar spans 90 pixels inside a 92x5 image; negative percentages are clamped to 0, so a
		// destroyed tank shows an empty bar.
		int jpr = 90;
		if (iPercent < 0)
			iPercent = 0;
		// Integer scaling: 37 percent gives 90 * 37 / 100 = 33 pixels.
		int os = (jpr * iPercent) / 100;

		// Border drawn once after loadAssets, as for the other two bars.
		if (healthBarDirty) {
			healthImage.setColor(0, 0, 0);
			healthImage.drawRect(0, 0, jpr + 2 - 1, 4);
			healthBarDirty = false;
		}

		healthImage.setColor(255, 255, 255);
		healthImage.fillRect(1 + os, 1, jpr - os, 3);
		healthImage.setColor(253, 115, 102);
		healthImage.fillRect(1, 1, os, 3);
	}

	public void setScore(int i) {
	}

	//funkce pro nakresleni obrazku otoceneho o uhel
	//image - obrázek
	//x, y - pozice
	//width - šírka
	//height - výška
	//angle - úhel natočení
	public void drawRotatedImage(Image image, int x, int y, int width,
			int height, int angle) {
		// width and height are not used; anchor 20 is TOP | LEFT, and non-zero angles go to
		// DirectGraphics as a manipulation value, which can hold a rotation in degrees and flip
		// bits, as drawDirectionalImage passes.
		if (angle == 0)
			gx.drawImage(image, x, y, 20);
		else
			graphicsDirect.drawImage(image, x, y, 20, angle);
	}

	//zavírání obrazovky mezi koly
	public void fadeIn(Canvas canvas) {
		// Blocks about 900 ms: each of the six steps forces a full paint and sleeps 150 ms, and
		// fadeStep is left at 5 so the screen stays closed until fadeOut runs.
		fadingOut = false;
		for (int i = 0; i < 6; i++) {
			// paint widens the side bars by screenWidth / 10 + 1 per step; on a 176-pixel screen
			// step 5 gives 90 pixels per side, which meets in the middle.
			fadeStep = i;
			canvas.repaint(); //překresli obrazovku
			canvas.serviceRepaints(); //vykresli obrazovku na display
			try {
				Thread.sleep(150);
			} catch (Exception e) {
			}
			;
		}
	}

	//otvírání obrazovky mezi koly
	public void fadeOut(Canvas canvas) {
		// Setting fadingOut first makes paint draw the real scene under horizontal bars that
		// shrink from step 5 to 0.
		fadingOut = true;
		for (int i = 5; i >= 0; i--) {
			fadeStep = i;
			canvas.repaint(); //překresli obrazovku
			canvas.serviceRepaints(); //vykresli obrazovku na display
			try {
				Thread.sleep(150);
			} catch (Exception e) {
			}
			;
		}

		// Back at -1, paint draws no bars and keyPressed accepts keys again; one last forced paint
		// and a 100 ms pause show the clean screen before returning.
		fadeStep = -1; //přechod skončil

		canvas.repaint(); //překresli obrazovku
		canvas.serviceRepaints(); //vykresli obrazovku na display

		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
		;
	}

	//funkce pro nakresleni hry,
	//zahrnuje mapu, tanky, střely a další objekty
	//g - objekt graphics
	public void drawGame(Graphics g) {

		// Any exception ends the world drawing for this frame only; paint still goes on to draw
		// the HUD.
		try {
			// The camera follows the camera target unless that player is inactive while menu type
			// 2 is open, so the view stays still there; the non-short-circuit | evaluates both
			// sides.
			if (!GameLoop.players[Main.cameraTarget].inactive | Main.menuType != 2)
				Main.arena.centerCamera(
						GameLoop.players[Main.cameraTarget].x,
						GameLoop.players[Main.cameraTarget].y,
						GameLoop.players[Main.cameraTarget].width,
						GameLoop.players[Main.cameraTarget].height);

			int x, y;
			// The font is created once; DirectGraphics and gx are still refreshed below on every
			// call, because each paint may hand over a different Graphics.
			if (font == null) //pokud se font nenastavil
			{
				font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				graphicsDirect = DirectUtils.getDirectGraphics(g);
				gx = g;
			}

			graphicsDirect = DirectUtils.getDirectGraphics(g);

			gx = g;

			gx.setFont(font);

			//posun tilu podle kamery
			x = 128 * 0 - GameLoop.cameraX % 128;
			// The first tile's offset is the negative remainder of the camera position: camera at
			// 300 gives -44, so tiles start at -44, 84, 212 and so on.
			y = 128 * 0 - GameLoop.cameraY % 128;

			// Cleared each frame because the marks depend on the current camera position.
			for (int i = 0; i < visibleTiles.length; i++)
				for (int j = 0; j < visibleTiles[i].length; j++)
					visibleTiles[i][j] = 0;

			//označ tily, které leží celé uvnitř hrací plochy
			for (int k = 0; k < GameLoop.walls.length; k++) {
				// Each wall entry is a world rectangle [left, top, right, bottom]; here it is
				// turned into screen position and size for comparison with tile positions.
				int a1 = GameLoop.walls[k][0] - GameLoop.cameraX;
				int b1 = GameLoop.walls[k][1] - GameLoop.cameraY;
				int c1 = GameLoop.walls[k][2] - GameLoop.walls[k][0];
				int d1 = GameLoop.walls[k][3] - GameLoop.walls[k][1];
				for (int i = 0; i < visibleTiles.length; i++)
					for (int j = 0; j < visibleTiles[i].length; j++) {
						int xx = x + i * 128;
						int yy = y + j * 128;

						// A tile counts only if it lies wholly inside one wall rectangle; a tile
						// straddling two adjacent walls stays 0.
						if (xx >= a1 && yy >= b1 && xx + 128 <= a1 + c1
								&& yy + 128 <= b1 + d1) {
							visibleTiles[i][j] = 1;
						}
					}
			}

			// The inner bound uses the first row's length, which equals every row's since the grid
			// is rectangular.
			for (int i = 0; i < visibleTiles.length; i++)
				for (int j = 0; j < visibleTiles[0].length; j++)
					drawRotatedImage(tileImages[visibleTiles[i][j]], x + i * 128, y + j * 128,
							128, 128, 0);

			//vykresli cesty
			for (int i = 0; i < GameLoop.patrolPaths.length; i++) {
				// Each patrol path is a closed loop of [x, y] points: the segment from the last
				// point wraps back to the first through temp.
				int limit = GameLoop.patrolPaths[i].length;
				int temp = 0;
				int temp2 = 0;
				for (int j = 0; j < limit; j++) {
					temp = j + 1;
					if (temp > limit - 1)
						temp -= limit;
					temp2 = j + 2;
					if (temp2 > limit - 1)
						temp2 -= limit;

					// Segments are taken as axis-aligned: equal y means horizontal, anything else
					// is drawn as vertical.
					if (GameLoop.patrolPaths[i][j][1] == GameLoop.patrolPaths[i][temp][1]) { //jestli je bod na stejné ose Y jako následující
						if (GameLoop.patrolPaths[i][j][0] < GameLoop.patrolPaths[i][temp][0]) {
							drawHorizontalRoad(
									GameLoop.patrolPaths[i][j][0],
									GameLoop.patrolPaths[i][temp][0],
									GameLoop.patrolPaths[i][j][1],
									180);
						} else {
							// Leftward segments are shifted up by roadWidth and downward ones left
							// by roadWidth, so the road lies on a fixed side of the direction of
							// travel; for example (400,200) to (100,200) draws from x 100 to 400
							// at y 200 - 24.
							drawHorizontalRoad(
									GameLoop.patrolPaths[i][temp][0],
									GameLoop.patrolPaths[i][j][0],
									GameLoop.patrolPaths[i][j][1] - GameLoop.roadWidth,
									0);
						}
					} else {
						if (GameLoop.patrolPaths[i][j][1] <
								GameLoop.patrolPaths[i][temp][1]) { //jestli je bod nad následujícím
							// Downward segments keep their y order; upward ones swap start and end
							// so drawVerticalRoad always walks from the smaller y.
							drawVerticalRoad(
									GameLoop.patrolPaths[i][j][0] - GameLoop.roadWidth,
									GameLoop.patrolPaths[i][j][1],
									GameLoop.patrolPaths[i][temp][1], 90);
						} else {
							drawVerticalRoad(
									GameLoop.patrolPaths[i][j][0],
									GameLoop.patrolPaths[i][temp][1],
									GameLoop.patrolPaths[i][j][1],
									270);
						}
					}
				}
			}

			//vykresli rohy cest
			for (int i = 0; i < GameLoop.patrolPaths.length; i++) {
				// Second pass so corners are drawn over the straight pieces; each point temp is
				// the end of segment j, and temp2 is the point after it, which decides the turn.
				int limit = GameLoop.patrolPaths[i].length;
				int temp = 0;
				int temp2 = 0;
				for (int j = 0; j < limit; j++) {
					temp = j + 1;
					if (temp > limit - 1)
						temp -= limit;
					temp2 = j + 2;
					if (temp2 > limit - 1)
						temp2 -= limit;

					if (GameLoop.patrolPaths[i][j][1] == GameLoop.patrolPaths[i][temp][1]) { //jestli je bod na stejné ose Y jako následující
						if (GameLoop.patrolPaths[i][j][0] < GameLoop.patrolPaths[i][temp][0]) {
							// Moving right, then up: a large corner centred on the point, rotated
							// 270; moving right then down gets the small corner placed below-left
							// of the point instead.
							if (GameLoop.patrolPaths[i][temp][1] > GameLoop.patrolPaths[i][temp2][1])
								{
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX - GameLoop.cornerSize;
								y = GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY - GameLoop.cornerSize;
								int width = 2 * GameLoop.cornerSize;
								if (isOnScreen(x, y, width, width)) {
									drawRotatedImage(
											largeCornerImage,
											x, y, width, width, 270);
								}
							} else {
								// The small corner sits in one quadrant at the point, chosen by
								// the x and y offsets of 0 or -cornerSize in each branch.
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX - GameLoop.cornerSize;
								y = (GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY);
								if (isOnScreen(x, y, GameLoop.cornerSize, GameLoop.cornerSize)) {
									drawRotatedImage(smallCornerImage,
											x, y, GameLoop.cornerSize, GameLoop.cornerSize, 180);
								}
							}
						} else {
							// Moving left, the same turn tests pick the small corner above-right
							// for an upward turn and the large corner, rotated 90, otherwise.
							if (GameLoop.patrolPaths[i][temp][1] > GameLoop.patrolPaths[i][temp2][1]) {
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX;
								y = GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY - GameLoop.cornerSize;
								if (isOnScreen(x, y, GameLoop.cornerSize, GameLoop.cornerSize)) {
									drawRotatedImage(smallCornerImage,
											x, y, GameLoop.cornerSize, GameLoop.cornerSize, 0);
								}
							} else {
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX - GameLoop.cornerSize;
								y = GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY - GameLoop.cornerSize;
								int width = 2 * GameLoop.cornerSize;
								if (isOnScreen(x, y, width, width)) {
									drawRotatedImage(
											largeCornerImage,
											x, y, width, width, 90);
								}
							}
						}
					} else {
						// Vertical segments repeat the scheme: the x of the following point
						// decides between the large and small corner and their rotations.
						if (GameLoop.patrolPaths[i][j][1] < GameLoop.patrolPaths[i][temp][1]) { //jestli je bod nad následujícím
							if (GameLoop.patrolPaths[i][temp][0] < GameLoop.patrolPaths[i][temp2][0])
								{
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX - GameLoop.cornerSize;
								y = GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY - GameLoop.cornerSize;
								int width = 2 * GameLoop.cornerSize;
								if (isOnScreen(x, y, width, width)) {
									drawRotatedImage(
											largeCornerImage,
											x, y, width, width, 180);
								}
							} else {
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX - GameLoop.cornerSize;
								y = GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY - GameLoop.cornerSize;
								if (isOnScreen(x, y, GameLoop.cornerSize, GameLoop.cornerSize)) {
									drawRotatedImage(
											smallCornerImage, x, y,
											GameLoop.cornerSize, GameLoop.cornerSize, 90);
								}
							}
						} else {
							if (GameLoop.patrolPaths[i][temp][0] < GameLoop.patrolPaths[i][temp2][0]) {
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX;
								y = GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY;
								if (isOnScreen(x, y, GameLoop.cornerSize, GameLoop.cornerSize)) {
									drawRotatedImage(
											smallCornerImage,
											x, y, GameLoop.cornerSize, GameLoop.cornerSize, 270);
								}
							} else {
								x = GameLoop.patrolPaths[i][temp][0] - GameLoop.cameraX - GameLoop.cornerSize;
								y = GameLoop.patrolPaths[i][temp][1] - GameLoop.cameraY - GameLoop.cornerSize;
								int width = 2 * GameLoop.cornerSize;
								if (isOnScreen(x, y, width, width)) {
									drawRotatedImage(
											largeCornerImage,
											x, y, width, width, 0);
								}
							}
						}
					}
				}
			} // for

			//kresli místa vlajek, jen pokud hrajeme CaptureTheFlag
			if (Main.gameMode == 3) {
				// A base marker is shown only while its flag is away from base, at the first spawn
				// for flag 0 and the last spawn for flag 1; the marker is centred with
				// waypointSize.
				if (!Main.arena.isFlagAtBase(0)) {
					x = GameLoop.flagSpawns[0][0] - GameLoop.cameraX - waypointSize / 2;
					y = GameLoop.flagSpawns[0][1] - GameLoop.cameraY - waypointSize / 2;
					if (isOnScreen(x, y, waypointSize, waypointSize)) {
						drawRotatedImage(waypointImage, x, y,
								flagWidth, flagHeight, 0);
					}
				}
				if (!Main.arena.isFlagAtBase(1)) {
					x = GameLoop.flagSpawns[GameLoop.flagSpawns.length - 1][0]
							- GameLoop.cameraX - waypointSize / 2;
					y = GameLoop.flagSpawns[GameLoop.flagSpawns.length - 1][1]
							- GameLoop.cameraY - waypointSize / 2;
					if (isOnScreen(x, y, waypointSize, waypointSize)) {
						drawRotatedImage(waypointImage, x, y,
								flagWidth, flagHeight, 0);
					}
				}
			}

			//kresli stopy tanků
			gx.setColor(146, 124, 46);
			// One less than the entry count because points are joined in consecutive pairs; an
			// empty vector gives -1 and skips the loop.
			int size = GameLoop.trails.size() - 1;
			short[] pole1, pole2;
			for (int i = 0; i < size; i++) //jdeme přes všechny páry bodů
			{
				pole1 = (short[]) GameLoop.trails.elementAt(i);
				pole2 = (short[]) GameLoop.trails.elementAt(i + 1);
				// An entry whose first value is -1 breaks the trail, so the lines on both sides of
				// it are skipped.
				if (pole2[0] == -1 || pole1[0] == -1)
					continue;

				// Each entry holds two points, [0],[1] and [2],[3], and each is joined to the same
				// point of the next entry, giving two parallel track lines.
				gx.drawLine(pole1[0] - GameLoop.cameraX,
						pole1[1] - GameLoop.cameraY, pole2[0]
								- GameLoop.cameraX, pole2[1]
								- GameLoop.cameraY);
				gx.drawLine(pole1[2] - GameLoop.cameraX,
						pole1[3] - GameLoop.cameraY, pole2[2]
								- GameLoop.cameraX, pole2[3]
								- GameLoop.cameraY);

			}

			// Hazard kinds start at 100, so kind 100 uses objectImages row 0 and kind 101 row 1,
			// always frame 0.
			size = GameLoop.hazards.length;
			for (int i = 0; i < size; i++) {
				x = GameLoop.hazards[i].x - GameLoop.cameraX;
				y = GameLoop.hazards[i].y - GameLoop.cameraY;

				if (isOnScreen(x, y, GameLoop.hazards[i].width,
						GameLoop.hazards[i].height))
					drawRotatedImage(objectImages[GameLoop.hazards[i].kind - 100][0],
							x, y, GameLoop.hazards[i].width, GameLoop.hazards[i].height, 0);
			}

			//kresli projektily
			size = GameLoop.projectileCount;
			// Only the first projectileCount entries are live.
			for (int i = 0; i < size; i++) {
				x = GameLoop.projectiles[i].x - GameLoop.cameraX;
				y = GameLoop.projectiles[i].y - GameLoop.cameraY;

				// The laser is drawn as a line stretched 1000 steps along its step vector and is
				// not culled, since it crosses the screen from any start.
				if (GameLoop.projectiles[i].kind == 53) { //laser se kresli zvlast
					gx.setColor(60979); //zelena barva 00EE33
					gx.drawLine(x, y, x + GameLoop.projectiles[i].stepX * 1000,
							y + GameLoop.projectiles[i].stepY * 1000);
				} else {
					// Kinds 50 and 52 turn with their sprite field through the three direction
					// frames, 51 and 54 use one fixed image, 55 is an explosion frame at sprite +
					// 1 centred on the projectile, and any other kind draws nothing.
					if (isOnScreen(x, y, GameLoop.projectiles[i].width,
							GameLoop.projectiles[i].height)) {
						if (GameLoop.projectiles[i].kind == 50 || GameLoop.projectiles[i].kind == 52)
							drawDirectionalImage(projectileImages[0],
									GameLoop.projectiles[i].sprite, x, y,
									GameLoop.projectiles[i].width,
									GameLoop.projectiles[i].height);
						else if (GameLoop.projectiles[i].kind == 51)
							drawRotatedImage(projectileImages[1][0], x, y,
									GameLoop.projectiles[i].width,
									GameLoop.projectiles[i].height, 0);
						else if (GameLoop.projectiles[i].kind == 54)
							drawRotatedImage(projectileImages[2][0], x, y,
									GameLoop.projectiles[i].width,
									GameLoop.projectiles[i].height, 0);
						else if (GameLoop.projectiles[i].kind == 55) //výbuch
							gx.drawImage(
									explosionImages[GameLoop.projectiles[i].sprite + 1],
									x + GameLoop.projectiles[i].width / 2, y
											+ GameLoop.projectiles[i].height / 2,
									Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}

			//kresli bonusy
			size = GameLoop.pickupCount;
			// Pickup kinds start at 1000 and map to bonusIcons indices; the pickup's width field
			// is passed as the number drawn over the icon, and GameLoop.phase picks the
			// background.
			for (int i = 0; i < size; i++) {
				x = GameLoop.pickups[i].x - GameLoop.cameraX;
				y = GameLoop.pickups[i].y
						- GameLoop.cameraY;

				if (isOnScreen(x, y, bonusWidth, bonusHeight))
					drawPickup(gx,
							x, y,
							GameLoop.pickups[i].kind - 1000,
							GameLoop.pickups[i].width, GameLoop.phase);
			}

			// Red is set here for any plain drawing that follows.
			gx.setColor(255, 0, 0);

			size = Main.playerCount;

			// Ground tanks (altitude 0) and sinking ones (-1) are drawn in this loop; airborne
			// tanks get a separate loop afterwards so they appear on top.
			for (int i = 0; i < size; i++) //nejprve tanky na zemi
				if (GameLoop.players[i].altitude == 0) {
					if (!GameLoop.players[i].inactive) {
						x = GameLoop.players[i].x - GameLoop.cameraX;
						y = GameLoop.players[i].y - GameLoop.cameraY;
						if (isOnScreen(x, y, GameLoop.players[i].width,
								GameLoop.players[i].height)) {
							// In state 2 a boost flame is drawn behind the tank before the tank
							// itself: stages 0 to 2 use their own blast frames, later stages
							// repeat frame set 1.
							if (GameLoop.players[i].state == 2) {
								// The exhaust sits at a fixed 50-pixel polar offset from the tank
								// centre along aimAngle; the offset is left in Main.offsetX and
								// offsetY for the lines below.
								Main.polarOffset(GameLoop.players[i].aimAngle, 50);

								// The 14x14 flame is centred on the tank and moved by the polar
								// offset left in Main.offsetX and offsetY.
								if (GameLoop.players[i].stage < 3)
									drawDirectionalImage(
											blastImages[GameLoop.players[i].stage],
											GameLoop.players[i].direction, x
													+ GameLoop.players[i].width / 2
													- 7 - Main.offsetX, y
													+ GameLoop.players[i].height / 2
													- 7 - Main.offsetY, 14, 14);
								else
									drawDirectionalImage(
											blastImages[1],
											GameLoop.players[i].direction, x
													+ GameLoop.players[i].width / 2
													- 7 - Main.offsetX, y
													+ GameLoop.players[i].height / 2
													- 7 - Main.offsetY, 14, 14);
							}

							//kresli hrace
							drawActor(
									GameLoop.players[i], x, y);

							// The shield is centred on the tank centre using shieldSize, read from
							// the shield image in loadAssets.
							if (GameLoop.players[i].shieldActive) //kresli štít
								drawRotatedImage(
										shieldImage,
										x
												+ GameLoop.players[i].width
												/ 2
												- shieldSize
												/ 2,
										y
												+ GameLoop.players[i].height
												/ 2
												- shieldSize
												/ 2, shieldSize,
										shieldSize, 0);

							if (GameLoop.players[i].empActive) //kreslí vlajku
								gx.drawImage(
										bonusIcons[7],
										x + GameLoop.players[i].width / 2,
										y + GameLoop.players[i].height / 2,
										Graphics.HCENTER | Graphics.VCENTER);

							// bonusIcons[9] over a tank marks the player holding the hill target.
							if (GameLoop.players[i].holdsHill) //kresli cíl
								gx.drawImage(
										bonusIcons[9],
										x + GameLoop.players[i].width / 2,
										y + GameLoop.players[i].height / 2,
										Graphics.HCENTER | Graphics.VCENTER);

						}
					} else {//jinak kresli vybuch
						// An inactive tank is shown only while dead, as the explosion frame stage
						// + 1 centred on where it was.
						if (GameLoop.players[i].dead) {
							gx.drawImage(
									explosionImages[GameLoop.players[i].stage + 1],
									GameLoop.players[i].x + GameLoop.players[i].width
											/ 2 - GameLoop.cameraX,
									GameLoop.players[i].y + GameLoop.players[i].height
											/ 2 - GameLoop.cameraY,
									Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				} else
					if (GameLoop.players[i].altitude == -1) {
						//střed tanku
						x = GameLoop.players[i].x + GameLoop.players[i].width / 2 - GameLoop.cameraX;
						// Altitude -1 draws the tank through stage 5 and then smoke whose visible
						// size is set by clipping: stages 0-1 small, 2-3 larger, 4-5 unclipped,
						// 6-7 larger again, 8-9 small, and nothing after 9.
						y = GameLoop.players[i].y + GameLoop.players[i].height / 2 - GameLoop.cameraY;

						if (GameLoop.players[i].stage <= 5) {
							drawActor(GameLoop.players[i],
									GameLoop.players[i].x - GameLoop.cameraX,
									GameLoop.players[i].y - GameLoop.cameraY);
						}

						//velikost kouře podle fáze
						if (GameLoop.players[i].stage <= 1)
							gx.setClip(x - 8, y - 6, 15, 11);
						else if (GameLoop.players[i].stage <= 3)
							gx.setClip(x - 12, y - 10, 24, 20);
						else if (GameLoop.players[i].stage > 5) {
							// Stages 4 and 5 set no clip, so the smoke image shows at full size.
							if (GameLoop.players[i].stage <= 7)
								gx.setClip(x - 12, y - 10, 24, 20);
							else if (GameLoop.players[i].stage <= 9)
								gx.setClip(x - 8, y - 6, 15, 11);
						}

						if (GameLoop.players[i].stage <= 9) {
							gx.drawImage(smokeImage, x, y,
									Graphics.HCENTER | Graphics.VCENTER);
							// The clip is reset only in the stages that set one; stages 4 and 5
							// never changed it.
							if (GameLoop.players[i].stage <= 3
									|| GameLoop.players[i].stage > 5)
								gx.setClip(0, 0, Main.screenWidth, Main.screenHeight);
							//obnov původní clip
						}
					}

			//vykresli tanky nad zemí
			for (int i = 0; i < size; i++) {
				// Airborne tanks are skipped once inactive, so no explosion is drawn for them
				// here.
				if (GameLoop.players[i].altitude > 0
						&& !GameLoop.players[i].inactive) {

					x = GameLoop.players[i].x - GameLoop.cameraX;
					y = GameLoop.players[i].y - GameLoop.cameraY;

					// The shadow sits at the ground position shifted right and up by half the
					// altitude, while the tank is drawn up and left by the full altitude: at
					// altitude 10 the shadow moves 5 right and 5 up, the tank 10 up and 10 left.
					if (isOnScreen(x, y, GameLoop.players[i].width,
							GameLoop.players[i].height)) {
						//stín tanku
						drawDirectionalImage(
								shadowImages[GameLoop.players[i].kind - 1],
								GameLoop.players[i].direction,
								x + GameLoop.players[i].altitude / 2, y
										- GameLoop.players[i].altitude / 2,
								GameLoop.players[i].width, GameLoop.players[i].height);

						// Same boost flame as on the ground, also shifted by the altitude so it
						// follows the raised tank.
						if (GameLoop.players[i].state == 2) {
							Main.polarOffset(GameLoop.players[i].aimAngle, 50);

							if (GameLoop.players[i].stage < 3)
								drawDirectionalImage(
										blastImages[GameLoop.players[i].stage],
										GameLoop.players[i].direction, x
												+ GameLoop.players[i].width / 2 - 7
												- Main.offsetX
												- GameLoop.players[i].altitude, y
												+ GameLoop.players[i].height / 2 - 7
												- Main.offsetY
												- GameLoop.players[i].altitude, 14, 14);
							else
								drawDirectionalImage(
										blastImages[1],
										GameLoop.players[i].direction, x
												+ GameLoop.players[i].width / 2 - 7
												- Main.offsetX
												- GameLoop.players[i].altitude, y
												+ GameLoop.players[i].height / 2 - 7
												- Main.offsetY
												- GameLoop.players[i].altitude, 14, 14);
						}

						// The tank is drawn after its shadow and flame so it covers them.
						drawActor(
								GameLoop.players[i], x
										- GameLoop.players[i].altitude, y
										- GameLoop.players[i].altitude);

						if (GameLoop.players[i].shieldActive)
							drawRotatedImage(
									shieldImage,
									x
											+ GameLoop.players[i].width
											/ 2
											- GameLoop.players[i].altitude
											- shieldSize
											/ 2,
									y
											+ GameLoop.players[i].height
											/ 2
											- GameLoop.players[i].altitude
											- shieldSize
											/ 2, shieldSize,
									shieldSize, 0);

						if (GameLoop.players[i].empActive)
							gx.drawImage(
									bonusIcons[7],
									x + GameLoop.players[i].width / 2
											- GameLoop.players[i].altitude,
									y + GameLoop.players[i].height / 2
											- GameLoop.players[i].altitude,
									Graphics.HCENTER | Graphics.VCENTER);

						if (GameLoop.players[i].holdsHill)
							gx.drawImage(
									bonusIcons[9],
									x + GameLoop.players[i].width / 2
											- GameLoop.players[i].altitude,
									y + GameLoop.players[i].height / 2
											- GameLoop.players[i].altitude,
									Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}

			// kresli vlajky
			if (Main.gameMode == 3) { //CaptureTheFlag
				// Flags are drawn after all tanks so a carried flag shows over its carrier.
				int tempX, tempY;

				// flagHolders holds -1 while the flag lies at flagX and flagY, otherwise the index
				// of the carrying player, on whose centre the flag is drawn, raised by the
				// carrier's altitude.
				if (GameLoop.flagHolders[0] == -1) {
					tempX = GameLoop.flagX[0] - flagWidth
							/ 2 - GameLoop.cameraX;
					tempY = GameLoop.flagY[0] - flagHeight
							/ 2 - GameLoop.cameraY;
				} else {
					tempX = GameLoop.players[GameLoop.flagHolders[0]].x
							- GameLoop.players[GameLoop.flagHolders[0]].altitude
							- flagWidth / 2
							- GameLoop.cameraX
							+ GameLoop.players[GameLoop.flagHolders[0]].width / 2;
					tempY = GameLoop.players[GameLoop.flagHolders[0]].y
							- GameLoop.players[GameLoop.flagHolders[0]].altitude
							- flagHeight / 2 - GameLoop.cameraY
							+ GameLoop.players[GameLoop.flagHolders[0]].height / 2;
				}

				if (isOnScreen(tempX, tempY, flagWidth, flagHeight))
					drawRotatedImage(flagImages[0], tempX, tempY,
							flagWidth, flagHeight, 0);

				if (GameLoop.flagHolders[1] == -1) {

					tempX = GameLoop.flagX[1] - flagWidth
							/ 2 - GameLoop.cameraX;
					tempY = GameLoop.flagY[1] - flagHeight
							/ 2 - GameLoop.cameraY;
				} else {
					tempX = GameLoop.players[GameLoop.flagHolders[1]].x
							- GameLoop.players[GameLoop.flagHolders[1]].altitude
							- flagWidth / 2 - GameLoop.cameraX
							+ GameLoop.players[GameLoop.flagHolders[1]].width / 2;
					tempY = GameLoop.players[GameLoop.flagHolders[1]].y
							- GameLoop.players[GameLoop.flagHolders[1]].altitude
							- flagHeight / 2 - GameLoop.cameraY
							+ GameLoop.players[GameLoop.flagHolders[1]].height / 2;
				}

				if (isOnScreen(tempX, tempY, flagWidth, flagHeight))
					drawRotatedImage(flagImages[1], tempX, tempY,
							flagWidth, flagHeight, 0);
			} else if (Main.gameMode == 4 && GameLoop.hill.kind != -1) //Baba
			{
				x = GameLoop.hill.x - GameLoop.cameraX;
				y = GameLoop.hill.y - GameLoop.cameraY;
				if (isOnScreen(x, y, focusWidth, focusHeight)) //kresli cíl
					gx.drawImage(bonusIcons[9], x, y, 20);
			}

			//kresli výbuchy
			size = GameLoop.effects.size();
			// Each effect is a Vehicle whose heading is used as the explosion frame counter, drawn
			// centred on its position and not culled.
			Vehicle temp;

			for (int i = 0; i < size; i++) {
				temp = (Vehicle) GameLoop.effects.elementAt(i);
				gx.drawImage(explosionImages[temp.heading + 1], temp.x
						- GameLoop.cameraX,
						temp.y - GameLoop.cameraY,
						Graphics.HCENTER | Graphics.VCENTER);
			}

			//kresli bloky
			size = GameLoop.blocks.length;

			// Blocks are culled with their width for both sides.
			for (int i = 0; i < size; i++) {
				x = GameLoop.blocks[i].x - GameLoop.cameraX;
				y = GameLoop.blocks[i].y - GameLoop.cameraY;

				if (isOnScreen(x, y, GameLoop.blocks[i].width,
						GameLoop.blocks[i].width)) {
					// Kind 100 uses its height field as a frame number: 0 to 2 select that frame
					// and 3 shows frame 1 again; other kinds always use frame 0 at their own size.
					if (GameLoop.blocks[i].kind == 100)
					{
						if (GameLoop.blocks[i].height == 3)
							drawRotatedImage(objectImages[GameLoop.blocks[i].kind - 100][1],
									x, y, 31, 30, 0);
						else
							drawRotatedImage(objectImages[GameLoop.blocks[i].kind - 100][GameLoop.blocks[i].height],
									x, y, 31, 30, 0);
					}
					else
						drawRotatedImage(objectImages[GameLoop.blocks[i].kind - 100][0],
								x, y, GameLoop.blocks[i].width, GameLoop.blocks[i].height, 0);
				}
			}

		} // try
		catch (Exception e) {
			// Only the exception class is printed; the rest of this frame's world is not drawn.
			System.out.println("" + e.getClass() + " cought in drawGame");
		}
	}

	//funkce pro nakresleni průhledného boxu s rámečkem
	//posX, posY - pozice
	//width - šírka
	//height - výska
	//color - barva (AARRGGBB)
	public void drawBox(Graphics g, int posX, int posY, int width, int height,
			int color) {
		// The fill goes through DirectGraphics so the colour's top byte acts as alpha and the box
		// is translucent; the rectangle outline then covers width + 1 by height + 1 pixels.
		DirectGraphics dGraphics = DirectUtils.getDirectGraphics(g);
		dGraphics.fillPolygon(new int[] { posX, posX + width, posX + width, posX },
				0, new int[] { posY, posY, posY + height, posY + height }, 0, 4,
				color);

		g.setColor(0, 0, 0); //cerná barva
		g.drawRect(posX, posY, width, height);
	}

	//funkce pro nakresleni menu
	//g - object graphics
	public void drawMenu(Graphics g) {
		// The box is centred on screen, except the in-game menu (type 2) outside a fade, which
		// follows menuY during its slide.
		int x = Main.screenWidth / 2 - Main.menuWidth / 2;
		int y = Main.screenHeight / 2 - Main.menuHeight / 2;

		if (Main.menuType == 2 && fadeStep == -1)
			y = menuY - Main.menuHeight / 2;

		//kresli hlavní box
		drawBox(g, x, y, Main.menuWidth,
				Main.menuHeight, 0x99FFEBB8);

		//kresli nazev
		Font nFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

		// The title sits in its own box just above the main box, sized to the bold text plus 4
		// pixels of padding.
		int width1 = nFont.stringWidth(Main.menuTitle) + 4;
		int height1 = nFont.getHeight() + 4;
		drawBox(g, Main.screenWidth / 2
				- width1 / 2, y - height1, width1,
				height1, 0x9938568C);

		g.setColor(255, 255, 255);
		g.setFont(nFont);
		g.drawString(Main.menuTitle, Main.screenWidth / 2 + 1, y
				- height1 + 3, Graphics.HCENTER | Graphics.TOP);

		//tlačítko zpět
		if (Main.menuHasBack) {
			// The back label is drawn bottom right only when the menu allows going back; the
			// select label is always drawn bottom left.
			int width2 = nFont.stringWidth(TextLoader.backLabel)
					+ 4;
			int height2 = nFont.getHeight() + 4;
			int x2 = Main.screenWidth - width2 - 1;
			int y2 = Main.screenHeight - height2 - 1;
			drawBox(g, x2, y2, width2,
					height2, 0x99FFEBB8);

			g.setColor(255, 0, 0);
			g.drawString(TextLoader.backLabel, x2 + 3, y2 + 3, Graphics.LEFT
					| Graphics.TOP);
		}

		width1 = nFont.stringWidth(TextLoader.selectLabel) + 4;
		height1 = nFont.getHeight() + 4;
		x = 0;
		y = Main.screenHeight - height1 - 1;

		drawBox(g, x, y, width1,
				height1, 0x99FFEBB8);

		g.setColor(255, 0, 0);
		g.drawString(TextLoader.selectLabel, x + 3, y
				+ 3, Graphics.LEFT | Graphics.TOP);

		// Items stack from 2 pixels below the box top, one font height apart: with screen height
		// 208, menu height 60 and font height 13, item 2 starts at 104 - 30 + 26 + 2 = 102.
		for (int i = 0; i < Main.menuItems.length; i++) {
			y = Main.screenHeight / 2 - Main.menuHeight / 2
					+ i * nFont.getHeight() + 2;
			if (Main.menuType == 2 && fadeStep == -1)
				y = menuY - Main.menuHeight / 2
						+ i * nFont.getHeight() + 2;

			// The selected item is drawn bold and red with a 4-pixel square 3 pixels outside each
			// end of the text, measured with the bold font.
			if (i == Main.menuSelection) //pokud je položka vybrana
			{
				g.setColor(255, 0, 0);
				g.setFont(nFont);
				int size = 4;
				g.fillRect(Main.screenWidth / 2
						- nFont.stringWidth(Main.menuItems[i]) / 2
						- size - 3, y + nFont.getHeight() / 2
						- size / 2, size, size);
				g.fillRect(Main.screenWidth / 2
						+ nFont.stringWidth(Main.menuItems[i]) / 2
						+ 3, y + nFont.getHeight() / 2
						- size / 2, size, size);
			} else {
				// Other items use the plain small font in black; the bold font set for the title
				// stays current until an item resets it.
				g.setColor(0, 0, 0);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			}

			g.drawString(Main.menuItems[i], Main.screenWidth / 2, y,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	//funkce pro nakresleni seznamu s výsledky
	//g - object graphics
	public void drawResultList(Graphics g) {
		// The labels and boxes use the bold font; the list text below switches to the plain font.
		Font nFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setFont(nFont);

		// The left-hand label appears only when the results offer an extra option, matching the
		// key handling that reacts to key code -6 only in that case.
		if (Main.resultsHasOption) //levé tlačítko
		{
			int width = nFont.stringWidth(TextLoader.sendLabel) + 4;
			int height = nFont.getHeight() + 4;
			int x = 0;
			int y = Main.screenHeight - height - 1;
			drawBox(g, x, y, width, height,
					0x99FFEBB8);

			g.setColor(255, 0, 0);

			g.drawString(TextLoader.sendLabel, x + 3, y + 3,
					Graphics.LEFT | Graphics.TOP);
		}

		{ //tlačítko zpět
			int width1 = nFont.stringWidth(TextLoader.backLabel)
					+ 4;
			int height1 = nFont.getHeight() + 4;
			int x = Main.screenWidth - width1 - 1;
			int y = Main.screenHeight - height1 - 1;
			drawBox(g, x, y, width1,
					height1, 0x99FFEBB8);

			g.setColor(255, 0, 0);
			g.drawString(TextLoader.backLabel, x + 3, y + 3, Graphics.LEFT
					| Graphics.TOP);
		}

		{ //Plocha

			// The list box is centred using the fixed results size on Main.
			int x = Main.screenWidth / 2 - Main.resultsWidth / 2;
			int y = Main.screenHeight / 2
					- Main.resultsHeight / 2;
			drawBox(g, x, y, Main.resultsWidth,
					Main.resultsHeight, 0x99FFEBB8);
		}

		nFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(nFont);

		g.setColor(0, 0, 0); //cerný text

		// At most resultsVisibleLines rows are drawn starting at resultsScroll; keyPressed keeps
		// the scroll within resultLines.length - resultsVisibleLines, so with 10 lines and 6
		// visible the scroll runs 0 to 4 and the last index read is 9.
		int limit = Math.min(Main.resultsVisibleLines, Main.resultLines.length);
		for (int i = 0; i < limit; i++)
			g.drawString(Main.resultLines[i + Main.resultsScroll], Main.screenWidth
					/ 2 - Main.resultsWidth / 2 + 2, Main.screenHeight / 2
					- Main.resultsHeight / 2 + i * nFont.getHeight() + 2,
					Graphics.LEFT | Graphics.TOP);
	}

	public void paint(Graphics graphics) {
		// Loading is finished by setting imagesPending; this turns it into imagesLoaded on the
		// painting thread so no frame starts with half-loaded images.
		if (!imagesLoaded && imagesPending) {
			imagesLoaded = true;
			imagesPending = false;
		}

		if (imagesLoaded == false)
			return;

		// While closing, only the growing black side bars are drawn and the method returns, so no
		// scene is painted in this phase.
		if (fadeStep > -1 && !fadingOut) //zavírání obrazovky, kresli svislé černé pruhy
		{
			int g1 = (Main.screenWidth / 10 + 1) * fadeStep;
			graphics.setColor(0, 0, 0); //cerná barva

			graphics.fillRect(0, 0, g1, Main.screenHeight);
			graphics.fillRect(Main.screenWidth - g1, 0, g1, Main.screenHeight);

			return;
		}

		// Outside the game only the background, a menu or results list and the opening bars are
		// drawn, never the world or HUD.
		if (Main.backgroundMode) {
			if (backgroundImage != null) { //obrazek pozadí
				graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP
						| Graphics.LEFT);
			}
			if (Main.menuOpen) {
				drawMenu(graphics);
			} else if (Main.resultsOpen) {
				drawResultList(graphics);
			}
			if (fadeStep > -1) {
				graphics.setColor(0, 0, 0); //cerna barva
				if (fadingOut) {
					int g1 = (Main.screenHeight / 10 + 1) * fadeStep;
					graphics.fillRect(0, 0, Main.screenWidth, g1);
					graphics.fillRect(0, Main.screenHeight - g1, Main.screenWidth, g1);

				}
			}
			return;
		}

		// States 1 and 2 share the same drawing; state 2 differs only by forcing the scoreboard
		// further down.
		switch (screenState) {
		case 1:
		case 2:
		{
			int x = 0, y = 0;

			drawGame(graphics); //vykresli hru

			try { //HUD
				// Gives the other team: team 0 gives 1 and team 1 gives 0; it selects the enemy
				// flag for the direction pointer.
				int j = Math
						.abs(GameLoop.players[0].team - 1);

				int k = 0;
				// Maps the weapon type to its bonusIcons index: 0→0, 1→2, 2→4, 3→5, 4→6, 5→8, 6→7;
				// any other type keeps 0.
				switch (GameLoop.players[0].weaponType) {
				case 0:
					k = 0;
					break;
				case 1:
					k = 2;
					break;
				case 2:
					k = 4;
					break;
				case 3:
					k = 5;
					break;
				case 4:
					k = 6;
					break;
				case 5:
					k = 8;
					break;
				case 6:
					k = 7;
					break;
				}

				//ukazatel zbraně se vysouvá, pokud máme co ukázat
				if (GameLoop.players[0].weaponType == 0 && GameLoop.ammo[0][0] == 0) {

					// With the basic weapon and no count for it the panel slides out of view one
					// pixel per frame; any other weapon slides it in up to bonusWidth + 1, showing
					// the current weapon's ammo.
					if (weaponPanelOffset > 0) {
						weaponPanelOffset--;
						drawPickup(graphics,
								Main.screenWidth - weaponPanelOffset, 2, k,
								GameLoop.ammo[0][GameLoop.players[0].weaponType],
								0);
					}

				} else {
					if (weaponPanelOffset < bonusWidth + 1)
						weaponPanelOffset++;
					drawPickup(graphics,
							Main.screenWidth - weaponPanelOffset,
							2, k,
							GameLoop.ammo[0][GameLoop.players[0].weaponType],
							0);
				}

				// Anchors are MIDP flags: 20 is TOP | LEFT, 24 TOP | RIGHT, 36 BOTTOM | LEFT and
				// 40 BOTTOM | RIGHT.
				graphics.drawImage(ammoBarImage, 5, Main.screenHeight - 10, 20);

				graphics.drawImage(reloadBarImage,
						Main.screenWidth - 6, Main.screenHeight - 10, 24);

				graphics.drawImage(hudLeftImage, 1, Main.screenHeight - 2, 36);

				graphics.drawImage(hudRightImage, Main.screenWidth - 2, Main.screenHeight - 2, 40);

				graphics.drawImage(healthBarImage, 12, 3, 20);

				graphics.drawImage(hudCornerImage, 1, 1, 20);

				// Negative scores show as 0; two-digit scores start one digit width further left,
				// so on a 176-pixel screen a score of 12 puts its digits at 165 and 170.
				int zjistene = GameLoop.teamScores[GameLoop.players[0].team];
				if (zjistene < 0)
					zjistene = 0;
				String y0 = "" + zjistene;
				int j0 = y0.length();

				int limit = Main.screenWidth - 6;
				if (zjistene > 9)
					limit -= digitWidth;

				for (int i = 0; i < j0; i++)
					drawRotatedImage(digitImages[Integer.parseInt(""
							+ y0.charAt(i))], limit + digitWidth * i, 22, 5, 7, 0);

				Image t = null;

				// The pointer is needed in mode 4 when player 0 does not hold the hill, or in mode
				// 3 when the enemy flag is not carried by player 0.
				if (((Main.gameMode == 4 && !GameLoop.players[0].holdsHill) |
						(Main.gameMode == 3 && GameLoop.flagHolders[j] !=
								0))) {

					int x1 = 0, y1 = 0;
					int t1;

					// In mode 4 the target is the hill holder's centre when hill.kind is -1, else
					// the hill's centre; in mode 3 it is the enemy flag or the player carrying it.
					if (Main.gameMode == 4) { //Baba

						if (GameLoop.hill.kind == -1) {
							for (int i = 0; i < Main.playerCount; i++)
								if (GameLoop.players[i].holdsHill) {
									x1 = GameLoop.players[i].x
											+ GameLoop.players[i].width / 2;
									y1 = GameLoop.players[i].y
											+ GameLoop.players[i].height / 2;
									break;
								}
						} else {
							x1 = GameLoop.hill.x + focusWidth / 2;
							y1 = GameLoop.hill.y + focusHeight / 2;
						}

					} else if (GameLoop.flagHolders[j] == -1) {
						x1 = GameLoop.flagX[j]
								+ flagWidth / 2;
						y1 = GameLoop.flagY[j]
								+ flagHeight / 2;
					} else {
						x1 = GameLoop.players[GameLoop.flagHolders[j]].x
								+ GameLoop.players[GameLoop.flagHolders[j]].width / 2;
						y1 = GameLoop.players[GameLoop.flagHolders[j]].y
								+ GameLoop.players[GameLoop.flagHolders[j]].height / 2;
					}

					// The target becomes a vector from player 0's centre, so it can be compared
					// with half the screen.
					x1 -= GameLoop.players[0].x + GameLoop.players[0].width
							/ 2;
					y1 -= GameLoop.players[0].y + GameLoop.players[0].height
							/ 2;

					// A pointer is drawn only if the target lies more than half the screen size
					// minus 4 pixels away on either axis, in other words off screen.
					if (Math.abs(x1) > Main.screenWidth / 2 - 4 //pokud je cil mimo obrazovku
							| Math.abs(y1) > Main.screenHeight / 2 - 4) {
						t1 = Main.arena.angleTo(x1, y1);

						// The marker position is screen centre plus the offsets that polarOffset
						// leaves in Main.offsetX and offsetY for this angle and a radius of
						// screenWidth * 2 - 2; in mode 3 it takes the enemy team's colour.
						Main.polarOffset(t1,
								Main.screenWidth * 2 - 2);

						//kresli ukazatel smeru
						if (Main.gameMode == 3) {//CaptureTheFlag
							drawRotatedImage(radarMarkers[Math.abs(GameLoop.players[0].team - 1)],
									Main.screenWidth / 2
											+ Main.offsetX - 2, Main.screenHeight
											/ 2 + Main.offsetY
											- 2, 4, 4, 0);

						} else
							drawRotatedImage(radarMarkers[0],
									Main.screenWidth / 2
											+ Main.offsetX - 2, Main.screenHeight
											/ 2 + Main.offsetY
											- 2, 4, 4, 0);
					}
				}

				//		--   Nakresli radar    --

				if (radarHeight > 0) {
					// Translucent panel whose bottom edge is at radarHeight, so a growing
					// radarHeight slides it down from above the screen.
					graphicsDirect.fillPolygon(new int[] { 0, Main.screenWidth, Main.screenWidth, 0 },
									0,
									new int[] { -Main.screenHeight + radarHeight, -Main.screenHeight + radarHeight,
											radarHeight, radarHeight },
									0, 4, 0x883399CC);

					int minX, maxX, minY, maxY;

					//zjisti minimální a maximální X a Y

					minX = GameLoop.walls[0][0];
					// The bounding box of all wall rectangles is the map area that the radar
					// scales down.
					for (int i = 1; i < GameLoop.walls.length; i++)
						minX = Math.min(GameLoop.walls[i][0],
								minX);

					maxX = GameLoop.walls[0][2];
					for (int i = 1; i < GameLoop.walls.length; i++)
						maxX = Math.max(GameLoop.walls[i][2],
								maxX);

					minY = GameLoop.walls[0][1];
					for (int i = 1; i < GameLoop.walls.length; i++)
						minY = Math.min(GameLoop.walls[i][1],
								minY);

					maxY = GameLoop.walls[0][3];
					for (int i = 1; i < GameLoop.walls.length; i++)
						maxY = Math.max(GameLoop.walls[i][3],
								maxY);

					// The map is fitted into the screen less 4 pixels on each axis.
					int hpx = Main.screenWidth - 4;
					int hpy = Main.screenHeight - 4;
					zjistene = maxX - minX;
					int j1 = maxY - minY;

					// Aspect ratios are compared by cross-multiplying: a 1000x500 map on a 176x208
					// screen gives 1000 * 204 > 500 * 172, so width sets the scale and x 500 maps
					// to 500 * 172 / 1000 + 1 = 87; zjistene is reused as the span divided by.
					int xyzoom; //zvetseni
					//jestli je mapa sirsi nez okno
					if (zjistene * hpy > j1 * hpx) {
						xyzoom = hpx;
					} else {
						xyzoom = hpy;
						zjistene = j1;
					}

					//hrací plocha
					for (int i = 0; i < GameLoop.walls.length; i++) {
						// Each wall is scaled the same way and shifted up by the panel's hidden
						// part, so the map slides with the panel.
						x = (GameLoop.walls[i][0] - minX) * xyzoom
								/ zjistene + 1;
						y = (GameLoop.walls[i][1] - minY) * xyzoom
								/ zjistene + 1 + (-Main.screenHeight + radarHeight);

						int a1 = (GameLoop.walls[i][2] - GameLoop.walls[i][0])
								* xyzoom / zjistene + 1;
						int b1 = (GameLoop.walls[i][3] - GameLoop.walls[i][1])
								* xyzoom / zjistene + 1;

						graphicsDirect.fillPolygon(new int[] { x, x + a1,
								x + a1, x }, 0, new int[] { y, y, y + b1,
								y + b1 }, 0, 4,
								0xBBD5D27C);
					}

					// Tanks appear as 6x6 squares: team colours in modes 1, 2 and 3, otherwise red
					// for player 0 and green for everyone else.
					for (int i = 0; i < Main.playerCount; i++)
						if (!GameLoop.players[i].inactive) {
							x = (GameLoop.players[i].x - minX)
									* xyzoom / zjistene + 1;
							y = (GameLoop.players[i].y - minY)
									* xyzoom / zjistene + 1 + (-Main.screenHeight + radarHeight);

							if (Main.gameMode == 3 //CaptureTheFlag
									| Main.gameMode == 1 //TeamDeathmatch
									| Main.gameMode == 2) //ClanWar
							{

								if (GameLoop.players[i].team == 0)
									graphics.setColor(0xFF0000);
								else
									graphics.setColor(0x2288FF);
							} else {

								if (i == 0)
									graphics.setColor(0xFF0000);
								else
									graphics.setColor(0x00BB33);
							}

							graphics.fillRect(x - 3, y - 3, 6, 6);
						}

					//kresli jména na mini mapce
					if (radarHeight == Main.screenHeight) {
						// Names are added only when the radar covers the whole screen, with the
						// same colours as the squares.
						for (int i = 0; i < Main.playerCount; i++)
							if (!GameLoop.players[i].inactive) {
								x = (GameLoop.players[i].x - minX)
										* xyzoom / zjistene + 1;
								y = (GameLoop.players[i].y - minY)
										* xyzoom / zjistene + 1 + (-Main.screenHeight + radarHeight);

								if (Main.gameMode == 3 //CaptureTheFlag
										| Main.gameMode == 1 //TeamDeathmatch
										| Main.gameMode == 2) //ClanWar
								{

									if (GameLoop.players[i].team == 0)
										graphics.setColor(0xFF0000);
									else
										graphics.setColor(0x2288FF);
								} else {

									if (i == 0)
										graphics.setColor(0xFF0000);
									else
										graphics.setColor(0x00BB33);
								}

								graphics.drawString(GameLoop.playerNames[i], x - 2, y - 5,
										Graphics.HCENTER | Graphics.BOTTOM);
							}
					}

					// Flags sit at their ground spot or at the carrier's position; in mode 4 the
					// hill icon sits at its holder's centre or at the hill.
					if (Main.gameMode == 3) //CaptureTheFlag
					{
						for (int i = 0; i < 2; i++) {
							if (GameLoop.flagHolders[i] == -1) {
								x = GameLoop.flagX[i];
								y = GameLoop.flagY[i];
							} else {
								x = GameLoop.players[GameLoop.flagHolders[i]].x;
								y = GameLoop.players[GameLoop.flagHolders[i]].y;
							}
							x = (x - minX)
									* xyzoom / zjistene + 1;
							y = (y - minY)
									* xyzoom / zjistene + 1 + (-Main.screenHeight + radarHeight);
							drawRotatedImage(flagImages[i], x - flagWidth / 2, y - flagHeight
									/ 2, flagWidth, flagHeight, 0);
						}

					} else if (Main.gameMode == 4) { //Baba

						if (GameLoop.hill.kind == -1) {
							for (int i = 0; i < Main.playerCount; i++)
								if (GameLoop.players[i].holdsHill) {
									x = GameLoop.players[i].x + GameLoop.players[i].width
											/ 2;
									y = GameLoop.players[i].y + GameLoop.players[i].height
											/ 2;
									break;
								}
						} else //jinak je cil na zemi
						{
							x = GameLoop.hill.x + focusWidth / 2;
							y = GameLoop.hill.y + focusHeight / 2;
						}
						x = (x - minX) * xyzoom
								/ zjistene + 1;
						y = (y - minY) * xyzoom
								/ zjistene + 1 + (-Main.screenHeight + radarHeight);
						graphics.drawImage(bonusIcons[9], x, y,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				}

				//    --         Konec radaru               --

				if (Main.challengeMode && GameLoop.infoLines != null) {
					//vypis informacni okno
					graphics.setColor(183, 255, 164); //B7FFA4
					// The box is as wide as the widest of four info lines plus 4 pixels, so
					// infoLines must hold at least four strings.
					int max = font.stringWidth(GameLoop.infoLines[0]);

					for (int i = 1; i < 4; i++)
						if (font.stringWidth(GameLoop.infoLines[i]) > max)
							max = font.stringWidth(GameLoop.infoLines[i]);

					max += 4;
					int height = font.getHeight() * 4 + 4;

					graphics.fillRect(Main.screenWidth / 2 - max / 2, Main.screenHeight / 2
							- height / 2, max, height);

					graphics.setColor(0, 0, 0);
					graphics.drawRect(Main.screenWidth / 2 - max / 2, Main.screenHeight / 2
							- height / 2, max, height);

					for (int i = 0; i < 4; i++)
						graphics.drawString(GameLoop.infoLines[i], Main.screenWidth / 2 - max / 2
								+ 2, Main.screenHeight / 2 - height / 2 + i
								* font.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
				}

				// State 2 always shows the scoreboard, which is also what sets isFirstPlace before
				// the round-end key is handled.
				if (showScores | screenState == 2) //nakresli seznam hracu a skore
					drawScoreboard(graphics, 0);

				// Even message numbers are red and odd ones blue: 0 and 1 team scores, 2 and 3
				// flag taken, 4 and 5 flag returned.
				if (bannerState != -1) { //zobrazeni zpravy
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
					if (bannerState % 2 == 0)
						graphics.setColor(255, 0, 0);
					else
						graphics.setColor(0, 0,
								255);

					switch (bannerState) {
					case 0:
						graphics.drawString(
								TextLoader.redScoresText, Main.screenWidth / 2, Main.screenHeight
										/ 2 - font.getHeight() / 2,
								Graphics.HCENTER | Graphics.TOP);
						break;
					case 1:
						graphics.drawString(
								TextLoader.blueScoresText, Main.screenWidth / 2, Main.screenHeight
										/ 2 - font.getHeight() / 2,
								Graphics.HCENTER | Graphics.TOP);
						break;
					case 2:
						graphics.drawString(
								TextLoader.redLabel
										+ TextLoader.flagTakenText,
								Main.screenWidth / 2, Main.screenHeight / 2
										- font.getHeight() / 2,
								Graphics.HCENTER | Graphics.TOP);
						break;
					case 3:
						graphics.drawString(
								TextLoader.blueLabel
										+ TextLoader.flagTakenText,
								Main.screenWidth / 2, Main.screenHeight / 2
										- font.getHeight() / 2,
								Graphics.HCENTER | Graphics.TOP);
						break;
					case 4:
						graphics.drawString(
								TextLoader.redLabel
										+ TextLoader.flagReturnedText,
								Main.screenWidth / 2, Main.screenHeight / 2
										- font.getHeight() / 2,
								Graphics.HCENTER | Graphics.TOP);
						break;
					case 5:
						graphics.drawString(
								TextLoader.blueLabel
										+ TextLoader.flagReturnedText,
								Main.screenWidth / 2, Main.screenHeight / 2
										- font.getHeight() / 2,
								Graphics.HCENTER | Graphics.TOP);
						break;
					}

					// Cleared after drawing, so each message lasts exactly one frame unless set
					// again.
					bannerState = -1;
				}
			} catch (Exception e) {
				// HUD failures are caught apart from the world, so menus, fade bars and the
				// console below are still drawn.
				System.out.println("" + e.getClass() + " cought in HUD drawing");
			}

			break;
		}
		default:
			break;
		}

		// Menus and results are drawn over the game as well as in background mode.
		if (Main.menuOpen) {
			drawMenu(graphics);
		} else if (Main.resultsOpen) {
			drawResultList(graphics);
		}

		// Opening bars grow by screenHeight / 10 + 1 per step from top and bottom: a 208-pixel
		// screen gives 21 pixels per step and 105 each at step 5, covering it.
		if (fadeStep > -1) //otevírání obrazovky, kresli vodorovné černé pruhy
				{
			graphics.setColor(0, 0, 0); //cerná barva
			if (fadingOut) {
				int g1 = (Main.screenHeight / 10 + 1) * fadeStep;
				graphics.fillRect(0, 0, Main.screenWidth, g1);
				graphics.fillRect(0, Main.screenHeight - g1, Main.screenWidth, g1);

			}
		}

		// The console covers the top half in a rounded box that starts above the screen so only
		// its bottom corners are round.
		if (consoleState == 0) //jestli je konzole otevrena
		{
			Font nFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			graphics.setFont(nFont);

			graphics.setColor(0, 0, 0);
			graphics.fillRoundRect(2, -10, Main.screenWidth - 4, (Main.screenHeight / 2) + 10, 10, 10);

			graphics.setColor(255, 255, 255);
			graphics.drawRoundRect(3, -10, Main.screenWidth - 7, (Main.screenHeight / 2) + 8, 10, 10);

			// Lines stack upward from just above the input line, so the newest line sits directly
			// above the text being typed, which ends with a bar as a cursor.
			int y = Main.screenHeight / 2 - 3 - nFont.getHeight() * (consoleLines.length + 1);
			for (int i = 0; i < consoleLines.length; i++)
				graphics.drawString(consoleLines[i], 5, y
						+ i * nFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			graphics.setColor(255, 0, 0);
			graphics.drawString(consoleInput + "|", 5, Main.screenHeight / 2
					- 3 - nFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
	}

	//funkce pro nakresleni poradi hracu nebo tymu
	public void drawScoreboard(Graphics g, int lines) {
		// While results are open the game mode is lowered by one (not below 0) for this drawing
		// and restored at the end.
		int backupMode = 0;
		if (Main.resultsOpen) {
			backupMode = Main.gameMode;
			Main.gameMode = Math.max(0,
					Main.gameMode - 1);
		}

		g.setColor(0, 0, 0);
		// Darkens the whole screen with a translucent black layer behind the list.
		graphicsDirect.fillPolygon(new int[] { 0, Main.screenWidth, Main.screenWidth, 0 },
						0, new int[] { 0, 0, Main.screenHeight, Main.screenHeight }, 0, 4, 0x99000000);

		g.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_SMALL));

		String[] winnerNameArray = null;
		int[] winnerScoreArray = null;

		int limit = Main.playerCount;

		// Modes 1, 2 and 3 list the two teams with their totals; other modes list each player
		// using teamScores as per-player scores.
		if (Main.gameMode == 3 //CaptureTheFlag
				| Main.gameMode == 1 //TeamDeathmatch
				| Main.gameMode == 2) //ClanWar
		{
			winnerNameArray = new String[] { TextLoader.redTeamName
					, TextLoader.blueTeamName };
			winnerScoreArray = new int[GameLoop.teamScores.length];
			System.arraycopy(GameLoop.teamScores, 0, winnerScoreArray, 0, winnerScoreArray.length);

			limit = 2;
		} else
		{
			// Copies are sorted, so GameLoop's arrays keep their order.
			winnerNameArray = new String[Main.playerCount];
			winnerScoreArray = new int[Main.playerCount];

			System.arraycopy(GameLoop.playerNames, 0, winnerNameArray, 0, Main.playerCount);
			System.arraycopy(GameLoop.teamScores, 0, winnerScoreArray, 0, Main.playerCount);

			String ztemp;
			int ttemp;

			//prohod prvniho a posledniho hrace
			ztemp = winnerNameArray[0];
			// Player 0 is moved to the last position before sorting; since the sort below swaps
			// only on a strictly lower score, ties keep their order and player 0 ends up after
			// every player with the same score.
			ttemp = winnerScoreArray[0];
			winnerNameArray[0] = winnerNameArray[Main.playerCount - 1];
			winnerScoreArray[0] = winnerScoreArray[Main.playerCount - 1];
			winnerNameArray[Main.playerCount - 1] = ztemp;
			winnerScoreArray[Main.playerCount - 1] = ttemp;
		}

		//serad podle skore
		do {
			// Bubble sort by falling score, repeated until a full pass makes no swap.
			boolean changed = false;

			// With two teams, a tie leaves red first because it starts at index 0.
			for (int i = 0; i < limit - 1; i++)
				if (winnerScoreArray[i] < winnerScoreArray[i + 1]) {
					changed = true;
					String ztemp = winnerNameArray[i];
					int ttemp = winnerScoreArray[i];
					winnerNameArray[i] = winnerNameArray[i + 1];
					winnerScoreArray[i] = winnerScoreArray[i + 1];
					winnerNameArray[i + 1] = ztemp;
					winnerScoreArray[i + 1] = ttemp;
				}

			if (!changed)
				break;
		} while (true);

		// Recomputed on every draw so it always matches the order shown.
		isFirstPlace = false;
		for (int i = 0; i < limit; i++) {

			if (limit == 2) //pokud kreslime tymy
			{

				// References are compared, which works because the rows hold the same string
				// objects that were copied in.
				if ((i == 0)
						&& ((GameLoop.players[0].team == 0 && winnerNameArray[0] == TextLoader.redTeamName) |
						(GameLoop.players[0].team == 1 && winnerNameArray[0] == TextLoader.blueTeamName)))
					isFirstPlace = true;

				if (winnerNameArray[i] == TextLoader.redTeamName)
					g.setColor(0xFF0000);
				else
					g.setColor(0x2288FF);
			} else {
				// Player 0's row is found by the same name reference and score; placing it in
				// either of the first two rows sets isFirstPlace.
				if ((GameLoop.playerNames[0] == winnerNameArray[i] && GameLoop.teamScores[0] == winnerScoreArray[i])) {
					if (i <= 1)
						isFirstPlace = true;
					g.setColor(0xFF0000);
				} else
					g.setColor(0x00BB33);
			}

			// Rows are 12 pixels apart around the middle: with four players on a 208-pixel screen
			// they start at 80, 92, 104 and 116.
			g.drawString((i + 1) + ". " + winnerNameArray[i], 20, Main.screenHeight / 2
					- ((limit / 2) - i) * 12, Graphics.LEFT
					| Graphics.TOP);

			g.drawString(winnerScoreArray[i] + "", Main.screenWidth - 20,
					Main.screenHeight / 2 - ((limit / 2) - i) * 12,
					Graphics.RIGHT | Graphics.TOP);
		}
		winnerNameArray = null;
		winnerScoreArray = null;
		System.gc();

		// Restores the mode lowered at the start.
		if (Main.resultsOpen)
			Main.gameMode = backupMode;
	}

	//zjisti, jestli je objekt na obrazovce
	//x, y - pozice
	//width - šírka
	//height - výška
	//return - pravda/nepravda
	public boolean isOnScreen(int x, int y, int width, int height) {
		// The object counts as visible unless it lies wholly left of or above the screen or starts
		// beyond its right or bottom edge; with width 30, x = -30 is visible and x = -31 is not.
		if (x < -width
				|| y < -height
				|| x > Main.screenWidth
				|| y > Main.screenHeight
		) {
			return false;
		}
		return true;
	}

	//funkce pro kresleni horizontální cesty
	//xStart - začátek
	//xEnd - konec
	//y - pozice y
	//angle - úhel
	public void drawHorizontalRoad(int xStart, int xEnd, int y, int angle) {
		// World coordinates become screen coordinates here, so callers pass raw path points.
		xStart -= GameLoop.cameraX;
		xEnd -= GameLoop.cameraX;
		y -= GameLoop.cameraY;

		// xEnd becomes the length; a zero or negative length draws nothing.
		xEnd -= xStart;
		int i = 0, j = 0;

		// Pieces are laid every roadLength pixels from the start and the last may run past the
		// end: 100 to 400 with length 128 places pieces at 100, 228 and 356, the last reaching
		// 484.
		while (i < xEnd) {
			int x = xStart + i;
			if (isOnScreen(x, y,
					GameLoop.roadLength, GameLoop.roadWidth))
				graphicsDirect.drawImage(frame, x, y, 20,
						angle);

			i = (++j) * GameLoop.roadLength;
		}
	}

	//funkce pro kresleni vertikální cesty
	//x - pozice x
	//yStart - začátek
	//yEnd - konec
	//angle - úhel
	public void drawVerticalRoad(int x, int yStart, int yEnd, int angle) {
		// Only yStart and x are moved to screen space; the height is computed from yEnd in world
		// space minus the converted start, giving the same length.
		x -= GameLoop.cameraX;
		yStart -= GameLoop.cameraY;
		int height = yEnd - GameLoop.cameraY - yStart;
		int i = 0, j = 0;

		// Same stepping as the horizontal road, with the 128x24 piece rotated by the caller's
		// angle.
		while (i < height) {
			int y = yStart + i;
			if (isOnScreen(x, y, GameLoop.roadWidth,
					GameLoop.roadLength))
				graphicsDirect.drawImage(frame, x, y, 20,
						angle);

			i = (++j) * GameLoop.roadLength;
		}
	}

	//funkce pro nakresleni bonusu
	//x, y - pozice
	//num - index ikony
	//amount - číslo (záporné se nekreslí)
	//t - index pozadí (záporné se nekreslí)
	public void drawPickup(Graphics g, int x, int y, int num,
			int amount, int t) {
		// A negative t skips the background; the HUD weapon panel passes 0 and map pickups pass
		// GameLoop.phase.
		if (t >= 0)
			drawRotatedImage(bonusBackgrounds[t],
					x, y, bonusWidth, bonusHeight,
					0);
		// The icon is centred in the background's area whether or not the background was drawn.
		g.drawImage(bonusIcons[num], x + bonusWidth / 2, y + bonusHeight
				/ 2, Graphics.HCENTER | Graphics.VCENTER);

		// A negative amount leaves only the icon.
		if (amount < 0)
			return;

		String y0 = "" + amount;
		int j0 = y0.length();

		// Each decimal character picks its digit image, 5 pixels apart from the top-left corner
		// less one pixel: 25 puts '2' at x - 1 and '5' at x + 4.
		for (int i = 0; i < j0; i++)
			drawRotatedImage(digitImages[Integer.parseInt(""
					+ y0.charAt(i))], x + digitWidth * i - 1, y - 1, 5, 7, 0);
	}

	//funkce pro nakresleni obrazku natoceneho do jednoho ze 16 smeru
	//images - tři snímky (rovně, šikmo, napříč)
	//direction - směr
	//x, y - pozice
	//width, height - rozmery
	public void drawDirectionalImage(Image[] images, int direction,
			int x, int y, int width, int height) {
		// Sixteen directions share three frames: directions 0, 4, 8 and 12 use the straight frame,
		// 2, 6, 10 and 14 the crosswise one, and odd ones the diagonal frame, each quadrant
		// rotated or flipped; values outside 0 to 15 draw nothing.
		switch (direction) {
		case 0:
			drawRotatedImage(images[0], x, y, width, height, 0);
			break;
		case 1:
			drawRotatedImage(images[1], x, y, width, height, 0);
			break;
		case 2:
			drawRotatedImage(images[2], x, y, width, height, 0);
			break;
		// Odd directions between the main ones reuse the diagonal frame with flip bits, combined
		// with a 270-degree turn for 3 and 11.
		case 3:
			drawRotatedImage(images[1], x, y, width, height, 16384
					| 270);
			break;

		case 4:
			drawRotatedImage(images[0], x, y, width, height, 270);
			break;
		case 5:
			drawRotatedImage(images[1], x, y, width, height, 270);
			break;
		case 6:
			drawRotatedImage(images[2], x, y, width, height, 270);
			break;
		case 7:
			drawRotatedImage(images[1], x, y, width, height, 16384);
			break;

		case 8:
			drawRotatedImage(images[0], x, y, width, height, 16384);
			break;

		case 9:
			drawRotatedImage(images[1], x, y, width, height, 180);
			break;
		case 10:
			drawRotatedImage(images[2], x, y, width, height, 180);
			break;
		case 11:
			drawRotatedImage(images[1], x, y, width, height, 8192
					| 270);
			break;

		case 12:
			drawRotatedImage(images[0], x, y, width, height, 90);
			break;
		case 13:
			drawRotatedImage(images[1], x, y, width, height, 90);
			break;
		case 14:
			drawRotatedImage(images[2], x, y, width, height, 90);
			break;
		case 15:
			drawRotatedImage(images[1], x, y, width, height, 8192);
			break;

		}
	}

	//funkce pro vraceni indexu snímku pro aktualni smer
	public int getImageIndex(int direction) {
		// Returns the same frame index drawDirectionalImage uses: 0 for 0, 4, 8, 12, 2 for 2, 6,
		// 10, 14, 1 for odd directions, and 0 for anything out of range.
		int index = 0;
		switch (direction) {
		case 0:
			index = 0;
			break;
		case 1:
			index = 1;
			break;
		case 2:
			index = 2;
			break;
		case 3:
			index = 1;
			break;
		case 4:
			index = 0;
			break;
		case 5:
			index = 1;
			break;
		case 6:
			index = 2;
			break;
		case 7:
			index = 1;
			break;
		case 8:
			index = 0;
			break;
		case 9:
			index = 1;
			break;
		case 10:
			index = 2;
			break;
		case 11:
			index = 1;
			break;
		case 12:
			index = 0;
			break;
		case 13:
			index = 1;
			break;
		case 14:
			index = 2;
			break;
		case 15:
			index = 1;
			break;
		}

		return index;
	}

	//funkce pro nakresleni tanku
	//entity - tank
	//x, y - pozice
	public void drawActor(Actor entity, int x, int y) {

		int t = getImageIndex(entity.direction);

		// A stunned tank uses the frozen frames whatever its team.
		if (entity.stunned) {
			drawDirectionalImage(frozenTankImages,
					entity.direction, x, y, entity.width,
					entity.height);
		} else {
			// Teams past the six colour sets wrap to index team - 6 + 2, so team 6 uses colour 2
			// and team 7 colour 3.
			int index = entity.team; //barva tanku podle týmu
			if (index >= tankImages[0].length)
				index = index - tankImages[0].length + 2;

			// Tank kind starts at 1, so kind 1 uses tankImages[0].
			drawDirectionalImage(
					tankImages[entity.kind - 1][index],
					entity.direction, x, y, entity.width,
					entity.height);
		}
	}

	//funkce pro nahrávání obrázků
	public void loadAssets() { // nahraje všechny obrázky potrebne pro hru
		// The loader reads resources through Main's resource class, so this must come before any
		// image load.
		PngImageLoader.setResourceClass(Main.resourceClass);

		// The markers are drawn in code: a black 4x4 square with a 2x2 centre, red for index 0 and
		// blue for 1.
		radarMarkers = new Image[2];
		for (int i = 0; i < 2; i++) {
			radarMarkers[i] = Image.createImage(4, 4);
			Graphics g = radarMarkers[i].getGraphics();

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 4, 4);
			if (i == 0)
				g.setColor(255, 0, 0);
			else
				g.setColor(0, 0, 255);
			g.fillRect(1, 1, 2, 2);
		}
		// Progress steps are reported after each group of images so the loading bar advances.
		Main.loadingBar.advance(1);
		Font nFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// Sizes match the bar routines: 90 pixels plus border for health and 56 plus border for
		// the two side bars.
		healthBarImage = Image.createImage(92, 5);
		healthImage = healthBarImage.getGraphics();
		ammoBarImage = Image.createImage(58, 5);
		ammoGraphics = ammoBarImage.getGraphics();
		ammoGraphics.setFont(nFont);

		reloadBarImage = Image.createImage(58, 5);
		reloadGraphics = reloadBarImage.getGraphics();
		reloadGraphics.setFont(nFont);

		// Makes the first refresh of each bar draw its border.
		ammoBarDirty = true;
		reloadBarDirty = true;
		healthBarDirty = true;

		hudLeftImage = PngImageLoader.loadPngFrame("/ostatni.img", 5, null);
		hudRightImage = PngImageLoader.loadPngFrame("/ostatni.img", 6, null);

		// Seven explosion frames, frames 7 to 15 of the same file as three sets of three
		// boost-flame frames, and frame 16 as the smoke image.
		explosionImages = new Image[7];
		for (int i = 0; i < explosionImages.length; i++)
			explosionImages[i] = PngImageLoader.loadPngFrame("/vybuchy.img", i, null);
		Main.loadingBar.advance(6);

		blastImages = new Image[3][3];
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++)
				blastImages[j][i] = PngImageLoader.loadPngFrame("/vybuchy.img", 7 + j * 3 + i, null);
		}
		Main.loadingBar.advance(9);
		smokeImage = PngImageLoader.loadImageSized("/vybuchy.img", 16);

		Main.loadingBar.advance(1);
		Main.loadingBar.advance(1);
		System.gc();
		// Only the first three slots are filled below.
		projectileImages = new Image[7 - 1][];
		{
			projectileImages[0] = new Image[3];
			for (int i = 0; i < 3; i++)
				projectileImages[0][i] = PngImageLoader.loadPngFrame("/strely.img", i,
						null);
			Main.loadingBar.advance(1);

			projectileImages[1] = new Image[] { PngImageLoader.loadImageSized("/strely.img", 3) };
			projectileImages[2] = new Image[] { PngImageLoader.loadImageSized("/strely.img", 4) };
			Main.loadingBar.advance(1);
			System.gc();

		}

		{
			// One tank kind; each of its six colour variants loads the same three frames with
			// palette /jeep0.pal to /jeep5.pal, and the frozen frames use their own palette.
			tankImages = new Image[1][][];
			shadowImages = new Image[1][];
			for (int j = 0; j < 1; j++) {
				tankImages[j] = new Image[6][3];
				shadowImages[j] = new Image[3];

				frozenTankImages = new Image[3];
				for (int k = 0; k < 3; k++)
					shadowImages[j][k] = PngImageLoader.loadPngFrame("/stiny.img", k,
							null);

				//každá barva tanku má vlastní paletu
				for (int i = 0; i < tankImages[j].length; i++)
					for (int k = 0; k < 3; k++)
						tankImages[j][i][k] = PngImageLoader.loadPngFrame("/tanky.img", k, "/jeep" + i + ".pal");

				for (int i = 0; i < 3; i++)
					frozenTankImages[i] = PngImageLoader.loadPngFrame("/tanky.img", i, "/zmrazen.pal");
			}
		}
		System.gc();

		// Row 0 is replaced with a three-frame array for kind 100; row 1 keeps a single image.
		objectImages = new Image[2][1];

		{
			objectImages[0] = new Image[3];
			for (int i = 0; i < 3; i++)
				objectImages[0][i] = PngImageLoader.loadPngFrame("/objekty.img", i,
						null);
			Main.loadingBar.advance(1);

			objectImages[1][0] = PngImageLoader.loadImageSized("/objekty.img", 3);
			Main.loadingBar.advance(1);
		}
		System.gc();
		shieldImage = PngImageLoader.loadImageSized("/ostatni.img", 0);

		// PngImageLoader.width refers to the image loaded last, so this has to follow the shield
		// load directly.
		shieldSize = PngImageLoader.width;

		// One sheet holds the road piece, both corners, the waypoint and both tile patterns; it is
		// cropped after the cache is cleared and dropped once the tiles are built.
		Image sheet = PngImageLoader.loadPngFrame(
				"/ostatni.img", 1, null);

		flagImages = new Image[2];
		flagImages[0] = PngImageLoader.loadPngFrame("/ostatni.img", 2, null);
		// The flag size is fixed at 24x24 rather than read from the loader.
		flagWidth = 24;
		flagHeight = 24;
		flagImages[1] = PngImageLoader.loadPngFrame("/ostatni.img", 3, null);

		System.gc();

		bonusBackgrounds = new Image[2];
		bonusBackgrounds[0] = PngImageLoader.loadImageSized("/bonusy.img", 0);
		bonusBackgrounds[1] = PngImageLoader.loadImageSized("/bonusy.img", 1);

		// Read right after the second background load, the last one to set the loader's size.
		bonusWidth = PngImageLoader.width;
		bonusHeight = PngImageLoader.height;

		digitWidth = 5;
		// Ten digit images, indexed by digit value by the HUD and drawPickup.
		digitImages = PngImageLoader.loadSpriteFrames(2, "/bonusy.img",
				digitWidth, 7, 10, Main.resourceClass);

		bonusIcons = new Image[10];
		for (int i = 0; i < bonusIcons.length; i++)
			bonusIcons[i] = PngImageLoader.loadPngFrame(
					"/bonusy.img", 3 + i, null);

		focusWidth = 16;
		focusHeight = 16;

		hudCornerImage = PngImageLoader.loadPngFrame(
				"/ostatni.img", 4, null);

		// Frees the loader's cached file data before the crops and tile building.
		PngImageLoader.clearCache();
		System.gc();

		//vyřízni části cest ze společného obrázku
		GameLoop.roadLength = 128;
		// Sets GameLoop's road length to 128 before cropping a piece of that length; drawGame's
		// road and corner drawing depends on these sizes being set here.
		frame = PngImageLoader.cropImage(sheet, 0, 48,
				GameLoop.roadLength, 24);

		// Road width and corner size are both 24, matching the cropped pieces.
		GameLoop.roadWidth = 24;
		smallCornerImage = PngImageLoader.cropImage(sheet, 72, 0, 24, 24);
		GameLoop.cornerSize = 24;
		largeCornerImage = PngImageLoader.cropImage(sheet, 0, 0, 48, 48);

		waypointImage = PngImageLoader.cropImage(sheet, 72, 24, 24, 24);
		waypointSize = 24;
		Main.loadingBar.advance(1);
		System.gc();

		tileImages = new Image[2];
		Image[] tileParts = new Image[2];
		// Two 24x24 patterns, one per tile variant, repeated to make each 128x128 tile.
		tileParts[0] = PngImageLoader.cropImage(sheet, 48, 0, 24, 24);
		tileParts[1] = PngImageLoader.cropImage(sheet, 48, 24, 24, 24);

		sheet = null;
		System.gc();
		// Builds both 128x128 tiles; tileWidth and tileHeight are set to the same 128 on each
		// pass.
		for (int j = 0; j < 2; j++) {
			int i = 128;
			int k = 128;
			tileWidth = i;
			tileHeight = k;
			tileImages[j] = Image.createImage(i, k);
			Graphics tileGraphics = tileImages[j].getGraphics();
			int l, m; //souradnice
			l = 0;
			m = 0;

			//velký tile se poskládá z malých čtverců
			for (;;) {
				// The pattern is placed every 24 pixels, moving down a row when x reaches 128: six
				// positions per row (0 to 120) and six rows, with the last column and row cut off
				// at the tile edge.
				if (l >= i || m >= k)
					break;
				tileGraphics.drawImage(tileParts[j], l, m, 20);
				l += 24;
				if (l >= i) {
					l = 0;
					m += 24;
				}
			}
			// Each pattern is released once its tile is done.
			tileParts[j] = null;
			System.gc();

			// drawGame fetches a fresh DirectGraphics on every frame, so clearing it here only
			// matters for calls made before the first game frame.
			graphicsDirect = null;

			System.gc();
			Main.loadingBar.advance(1);

		}

		System.gc();
		System.gc();
		System.gc();
	}

	public void openIngameMenu() {
		// Overlays are cleared and the game halted through skipFrame before the menu opens.
		showScores = false;
		helpShown = false;
		GameLoop.skipFrame = true;

		// Five entries: resume, exit game, controls, settings and main menu, in that order for the
		// menu code that handles the choice.
		String[] items = { TextLoader.resumeLabel, TextLoader.exitGameLabel,
				TextLoader.controlsLabel,
				TextLoader.settingsTitle
					, TextLoader.mainMenuLabel };

		midlet.showMenu("IngameMenu", false, 0, 0, items);
	}

	//vloz radku do konzole
	public void addConsoleLine(String line) {
		// Text is wrapped to the screen width less 10 pixels, so one call can add several lines.
		String[] splitString = Main.wrapText(line, Main.screenWidth - 10);

		// The buffer moves up by one line per wrapped piece, dropping the oldest: with five slots
		// and two new pieces, everything moves up two places.
		for (int i = 0; i < splitString.length; i++)
			for (int j = 1; j < consoleLines.length; j++)
				consoleLines[j - 1] = consoleLines[j];

		// The pieces then fill the last slots in order, so in the example above they land in slots
		// 3 and 4.
		for (int i = 0; i < splitString.length; i++)
			consoleLines[i + consoleLines.length - splitString.length] = splitString[i];

		splitString = null;
	}

	public void handleConsoleKey(int keyCode) {
		// Digit keys and star type characters, hash deletes and fire runs the typed command; other
		// keys only cause a repaint.
		if ((keyCode == Canvas.KEY_STAR | (keyCode >= Canvas.KEY_NUM0
				&& keyCode <= Canvas.KEY_NUM9))) {
			// Phone-keypad groups: row 0 belongs to star and rows 1 to 10 to keys 0 to 9, each
			// ending with the digit itself.
			char[][] textSymbols = { { '_' }, { '0' }, { ' ', '1' },
				 { 'a', 'b', 'c', '2' }, { 'd', 'e', 'f', '3' },
				 { 'g', 'h', 'i', '4' },
				 { 'j', 'k', 'l', '5' }, { 'm', 'n', 'o', '6' },
				 { 'p', 'q', 'r', 's', '7' }, { 't', 'u', 'v', '8' },
					 { 'w', 'x', 'y', 'z', '9' } };

			//hvězdička píše podtržítko
			int pressedCount = keyCode - Canvas.KEY_NUM0 + 1;
			// Keys 0 to 9 map to rows 1 to 10 since KEY_NUM0 is 48; star is 42, so 42 - 48 + 1 =
			// -5 and the extra 5 brings it to row 0.
			if (keyCode == Canvas.KEY_STAR)
				pressedCount += 5;

			StringBuffer buff = new StringBuffer(consoleInput);
			// Index of the last typed character within the pressed key's group, or the group
			// length if it is not there.
			int where = 0; //kde jsme v poli

			//najdi posledni napsany znak mezi znaky klavesy
			while (where < textSymbols[pressedCount].length
					&& buff.length() > 0
					&& textSymbols[pressedCount][where] != buff
							.charAt(buff.length() - 1))
				where++;

			//zjisti, jestli jsme klepli podruhe rychle za sebou
			if (System.currentTimeMillis() - lastConsoleKeyTime < 500
					&& buff.length() > 0
					&& where < textSymbols[pressedCount].length
					&& textSymbols[pressedCount][where] == buff.charAt(buff
							.length() - 1)) {
				//nahrad posledni znak dalsim
				if (where + 1 < textSymbols[pressedCount].length) {
					// Within 500 ms of the previous key, a last character from this key's group is
					// replaced by the next one: key 2 pressed three times gives a, b, c, and at
					// the final digit the character stays as it is.
					buff.delete(buff.length() - 1, buff.length());
					buff.append(textSymbols[pressedCount][where + 1]);
				}

				lastConsoleKeyTime = System.currentTimeMillis();
			} else {
				//pridej prvni znak
				buff.append(textSymbols[pressedCount][0]);

				// Otherwise the group's first character is appended; the timer runs from any key,
				// so a different key pressed quickly still starts a new character.
				lastConsoleKeyTime = System.currentTimeMillis();
			}

			consoleInput = buff.toString();
			buff = null;
		} else if (keyCode == Canvas.KEY_POUND) //BACKSPACE
		{
			//smaz posledni znak
			if (consoleInput.length() > 0) {
				StringBuffer buff = new StringBuffer(consoleInput);
				buff.delete(buff.length() - 1, buff.length());
				consoleInput = buff.toString();
				buff = null;
			}
		} else if (getGameAction(keyCode) == Canvas.FIRE) {

			// The command is the text before the first space and the argument the rest; with no
			// space the argument is empty.
			int i0 = consoleInput.indexOf((" "));
			String ncmd = "", ncmd2 = "";

			if (i0 == -1) {
				ncmd = consoleInput;
				ncmd2 = "";
			} else {
				ncmd = consoleInput.substring(0, i0);
				ncmd2 = consoleInput.substring(i0 + 1, consoleInput.length());
			}

			// compareTo returning 0 means the strings are equal, so commands must match exactly in
			// lowercase.
			if (ncmd.compareTo("help") == 0) {
				addConsoleLine("Commands: help; info; god_mode [on/off]; ammo [on/off]; "
						+ "zoom [num]; win; restart; change_map [num]; "
						+ "change_dl_map [string]; "
						+ "change_player_count [num]; change_frag_count [num]; "
						+ "change_mode [num]; change_name [string]; exit;");

			} else if (ncmd.compareTo("god_mode") == 0) {

				// Only the exact argument "on" enables it; any other argument, including none,
				// turns it off.
				if (ncmd2.compareTo("on") == 0) {
					Main.godMode = true;
					// Enabling a cheat marks the run as cheated, which later forces the challenge
					// score for the round to 1.
					Main.cheated = true;
					addConsoleLine("GodMode on! You are now immortal!");
				} else {
					Main.godMode = false;
					addConsoleLine("GodMode off!");
				}
			} else if (ncmd.compareTo("ammo") == 0) {

				if (ncmd2.compareTo("on") == 0) {
					Main.unlimitedAmmo = true;
					Main.cheated = true;
					addConsoleLine("AmmoMode on! You have now unlimited ammo!");
				} else {
					Main.unlimitedAmmo = false;
					addConsoleLine("AmmoMode off!");
				}
			} else if (ncmd.compareTo("zoom") == 0) {

				// A non-numeric argument throws from parseInt and lands in the catch, giving the
				// same message as an out-of-range number.
				try {
					int t = Integer
							.parseInt(ncmd2);
					if (t >= 0 && t < Main.playerCount) {
						Main.cameraTarget = t;
						addConsoleLine("Zoomed on player num " + t + "!");
					} else
						addConsoleLine("Bad Parameter!");
				} catch (Exception e) {
					addConsoleLine("Bad Parameter!");
				}
			} else if (ncmd.compareTo("win") == 0) {
				// Player 0's score is set straight to the frag limit; the game loop decides the
				// win from there.
				GameLoop.teamScores[0] = Main.fragLimit;

				Main.cheated = true;
				addConsoleLine("You have won the match:) Please close console.");
			} else if (ncmd.compareTo("restart") == 0) {
				// The message is painted and held for two seconds before gameResult 2 ends the
				// match, so the player can read it.
				addConsoleLine("Restarting match...");
				repaint(); //překresli obrazovku
				serviceRepaints(); //vykresli obrazovku na display
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
				;

				GameLoop.gameResult = 2;
			} else if (ncmd.compareTo("change_map") == 0) {

				try {
					int t = Integer.parseInt(ncmd2);
					// Map numbers run from 1 to levelCount; the name shown is taken from
					// levelNames at number - 1.
					if (t >= 1 && t <= Main.levelCount) //jestli existuje mapa s timto cislem
					{
						Main.levelNumber = t;
						addConsoleLine("Changing map to '"
								+ TextLoader.levelNames[t - 1] + "'...");
						repaint(); //překresli obrazovku
						serviceRepaints(); //vykresli obrazovku na display
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						;

						GameLoop.gameResult = 2;
					} else
						addConsoleLine("Map not found!");
				} catch (Exception e) {
					addConsoleLine("Bad Parameter!");
				}
			} else if (ncmd.compareTo("change_dl_map") == 0) {

				try {
					// Opening without creating fails for a missing record store, so this works as
					// an existence check and the catch reports the map as not found.
					RecordStore rs = RecordStore.openRecordStore(ncmd2, false);
					rs.closeRecordStore();

					Main.savedLevelName = ncmd2;
					// The next load reads the map from the record store under the saved name
					// instead of a numbered level.
					GameLoop.fromSave = true; //pouzij mapu z RMS

					addConsoleLine("Changing map to '" + ncmd2 + "'...");
					repaint(); //překresli obrazovku
					serviceRepaints(); //vykresli obrazovku na display
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}
					;

					GameLoop.gameResult = 2;
				} catch (Exception e) {
					addConsoleLine("Map not found in RMS!");
				}
			} else if (ncmd.compareTo("change_player_count") == 0) {

				try {
					int t = Integer.parseInt(ncmd2);
					// Accepts 1 to 10 players; the value is kept in debugPlayerCount for the
					// restarted match.
					if (t >= 1 && t <= 10) {
						debugPlayerCount = t;
						addConsoleLine("Changing player count to " + t + "...");
						repaint(); //překresli obrazovku
						serviceRepaints(); //vykresli obrazovku na display
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						;

						GameLoop.gameResult = 2;

					} else
						addConsoleLine("Bad Parameter!");
				} catch (Exception e) {
					addConsoleLine("Bad Parameter!");
				}
			} else if (ncmd.compareTo("change_frag_count") == 0) {

				try {
					int t = Integer.parseInt(ncmd2);
					// Any frag limit of 1 or more is accepted, with no upper bound.
					if (t >= 1) {
						Main.fragLimit = t;
						addConsoleLine("Changing frag count to " + t + "...");
						repaint(); //překresli obrazovku
						serviceRepaints(); //vykresli obrazovku na display
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						;

						GameLoop.gameResult = 2;

					} else
						addConsoleLine("Bad Parameter!");
				} catch (Exception e) {
					addConsoleLine("Bad Parameter!");
				}
			} else if (ncmd.compareTo("change_mode") == 0) {

				try {
					int t = Integer.parseInt(ncmd2);
					// Modes 0 to 4 match the five names listed below.
					if (t >= 0 && t <= 4) {
						debugMode = t;

						String[] modeNames = {
							"Deathmatch", "TeamDeathmatch", "ClanWar",
							"CaptureTheFlag", "Baba" };
						addConsoleLine("Changing mode to " + modeNames[t] + "...");
						repaint(); //překresli obrazovku
						serviceRepaints(); //vykresli obrazovku na display
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						;

						GameLoop.gameResult = 2;

					} else
						addConsoleLine("Bad Parameter!");
				} catch (Exception e) {
					addConsoleLine("Bad Parameter!");
				}
			} else if (ncmd.compareTo("info") == 0) {
				// Shows the stored map name for a record-store map, otherwise the level name at
				// levelNumber - 1.
				if (GameLoop.fromSave)
					addConsoleLine("Map: '" + Main.savedLevelName + "'");
				else
					addConsoleLine("Map: '" + TextLoader.levelNames[Main.levelNumber - 1] + "'");

				String[] modeNames = { "Deathmatch", "TeamDeathmatch", "ClanWar",
						"CaptureTheFlag", "Baba" };
				addConsoleLine("Mode: " + modeNames[Main.gameMode]);
				addConsoleLine("PlayerCount: " + Main.playerCount);
				addConsoleLine("FragCount: " + Main.fragLimit);

			} else if (ncmd.compareTo("exit") == 0) {
				addConsoleLine("Exiting MIDlet. Goodbye!");
				repaint(); //překresli obrazovku
				serviceRepaints(); //vykresli obrazovku na display

				try { Thread.sleep(2 * 1000); }
				catch (Exception e) { }

				// gameResult 3 is set before the two-second pause ends in destroyApp.
				GameLoop.gameResult = 3;
				midlet.destroyApp(false);
			} else if (ncmd.compareTo("hi") == 0) {
				// Starts a short exchange; the answers below check whether the last console line
				// is still the prompt.
				addConsoleLine("");
				addConsoleLine("\"Hi...so how it goes? Do u enjoy playing this game? Do u like it?\"");
				addConsoleLine("[yes/no]");
			} else if (ncmd.compareTo("yes") == 0) {

				// Commands are not echoed to the console, so after hi the last line is still the
				// prompt when the reply arrives.
				if (consoleLines[consoleLines.length - 1].compareTo("[yes/no]") == 0) {
					addConsoleLine("\"Yeaaah! U R my guy:) Let's play it!!! Or u need anything?\" [no response]");
				} else {
					addConsoleLine("\"Yes what? U like this game?\"");
					addConsoleLine("[yes/no]");
				}

			} else if (ncmd.compareTo("no") == 0) {

				// This reply also shuts the application down, after a five-second pause that keeps
				// the message visible.
				if (consoleLines[consoleLines.length - 1].compareTo("[yes/no]") == 0) {
					addConsoleLine("\"What??? U dont'like it??? I HATE YOU!!! "
							+ "IT'S TIME TO DESTROY YOUR MOBILE PHONE! HA HA HA!!!\"");

					repaint(); //překresli obrazovku
					serviceRepaints(); //vykresli obrazovku na display

					try {
						Thread.sleep(5000);
					} catch (Exception e) {
					}
					;

					GameLoop.gameResult = 3;
					midlet.destroyApp(false);
				} else {
					addConsoleLine("\"No what? U don't like this game?\"");
					addConsoleLine("[yes/no]");
				}
			} else if (ncmd.compareTo("change_name") == 0) {

				// The name is taken as typed, including an empty argument, for both Main and the
				// player list.
				Main.playerName = ncmd2;
				GameLoop.playerNames[0] = ncmd2;
				addConsoleLine("Name changed to '" + ncmd2 + "'.");
			} else {
				addConsoleLine("Unknown Command!");
			}
			ncmd = null;
			ncmd2 = null;

			// The input line is cleared after every command, recognised or not.
			consoleInput = new String();
		}
		// Every console key causes a repaint so the input line updates.
		repaint();
	}

	public void keyPressed(int keyCode) {
		// Keys are ignored until images are loaded and, below, while a fade runs.
		if (!imagesLoaded)
			return;

		try {

			if (fadeStep > -1) //pokud se prepina obrazovka
				return;

			if (Main.menuOpen) //pokud je otevřeno menu
			{
				// In a menu, up and down move the selection within the item list, and fire or key
				// code -6 confirm it.
				switch (getGameAction(keyCode)) {
				case Canvas.UP:
					if (Main.menuSelection > 0)
						Main.menuSelection--;
					break; //posun výber v menu
				case Canvas.DOWN:
					if (Main.menuSelection < Main.menuItems.length - 1)
						Main.menuSelection++;
					break; //posun výber v menu
				case Canvas.FIRE:
					midlet.confirmMenu(false);
					break;
				}

				// Key code -7 goes back only when the menu allows it.
				if (keyCode == -6)
				{
					midlet.confirmMenu(false);

				} else
					if (keyCode == -7 && Main.menuHasBack) //zpet
					{
						midlet.confirmMenu(true);
					}

				repaint();
				return;
			} else if (Main.resultsOpen) {
				// In the results list, up and down scroll within the lines and fire or key code -7
				// close the list; key code -6 runs the extra option only when one is offered.
				switch (getGameAction(keyCode)) {
				case Canvas.UP:
					if (Main.resultsScroll > 0)
						Main.resultsScroll--;
					break; //posun seznamu
				case Canvas.DOWN:
					if (Main.resultsScroll < Main.resultLines.length - Main.resultsVisibleLines)
						Main.resultsScroll++;
					break; //posun seznamu
				case Canvas.FIRE:
					midlet.closeResults();
					break;
				}

				if (keyCode == -7)
				{
					midlet.closeResults();

				} else
					if (keyCode == -6 && Main.resultsHasOption)
					{
						midlet.resultsOption();
					}

				repaint();
				return;
			}

			switch (screenState)
			{
			case 1:

				// The first key of a round only starts it and records the start time used for the
				// challenge score.
				if (GameLoop.awaitingKey)
				{
					GameLoop.awaitingKey = false;
					Main.roundStartTime = System.currentTimeMillis();
					return;
				}

				// Key code -7 first closes an open console; otherwise it opens the in-game menu
				// and slides it in.
				if (keyCode == -7) { //menu vyjede shora
					if (consoleState == 0) {
						consoleState = -1;
						GameLoop.skipFrame = false;
						return;
					}

					menuY = -Main.screenHeight;
					openIngameMenu();

					// The slide starts with the menu centre half a menu height above the screen.
					menuY = -Main.menuHeight / 2;

					// Each step moves 2/3 of the previous one, never less than 2 pixels, and stops
					// at mid-screen: starting at -30 on a 208-pixel screen it reaches 20, 53, 75,
					// 89, 98, then is clamped to 104, pausing 140 ms per step.
					int l = 50;
					while (menuY < Main.screenHeight / 2) {
						menuY += l;
						l = Math.max((l * 2) / 3, 2);
						if (menuY > Main.screenHeight / 2)
							menuY = Main.screenHeight / 2;
						repaint(); //překresli obrazovku
						serviceRepaints(); //vykresli obrazovku na display

						try {
							Thread.sleep(70 * 2);
						} catch (Exception e) {
						}
						;
					}
				}

				// Key code -6 closes the console, or else toggles the scoreboard, halting the game
				// while it is shown.
				if (keyCode == -6) { //zobrazeni skore, nebo navrat do hry

					if (consoleState == 0) {
						consoleState = -1;
						GameLoop.skipFrame = false;
						return;
					}

					helpShown = false;

					if (showScores) {
						showScores = false;
						GameLoop.skipFrame = false;
					} else {

						showScores = true;
						GameLoop.skipFrame = true;

						repaint();
					}
					return;
				}

				// Key code -10 opens the console when the scoreboard is up; otherwise it closes
				// any open console and toggles help.
				if (keyCode == -10)
				{
					if (showScores) { //otevri konzoli
						showScores = false;
						consoleState = 0;
						// debugPlayerCount returns to -1 each time the console opens.
						debugPlayerCount = -1;
						lastConsoleKeyTime = System.currentTimeMillis();
						repaint();
						return;
					}

					if (consoleState == 0) {
						consoleState = -1;
						GameLoop.skipFrame = false;
					}

					showScores = false;
					if (helpShown) {
						helpShown = false;
					} else {

						helpShown = true;
						GameLoop.skipFrame = true;

					}
					return;
				}

				// Nothing else reacts while help or scores are shown.
				if (helpShown | showScores) //pokud je zobrazena pomoc nebo skore, nemuzeme nic delat
					return;

				// With the console open, keys type into it instead of driving the tank.
				if (consoleState == 0) //pokud je otevrena konzole
				{
					handleConsoleKey(keyCode);
					return;
				}

				int action = getGameAction(keyCode);
				// Keys 7 and 9 act as left and right only while speed is positive.
				if (action == Canvas.LEFT
						|| (keyCode == Canvas.KEY_NUM7 && GameLoop.players[0].speed > 0)) {
					// The turn timer resets only on the first press, so held-key repeats do not
					// restart it.
					if (!Main.leftPressed) {

						GameLoop.lastTurnTime = 0;
						Main.leftPressed = true;
					}
				} else if (action == Canvas.RIGHT
						|| (keyCode == Canvas.KEY_NUM9 && GameLoop.players[0].speed > 0)) {
					if (!Main.rightPressed) {

						GameLoop.lastTurnTime = 0;
						Main.rightPressed = true;
					}
				}

				if (action == Canvas.DOWN)
				{
					Main.keyDown = true;
				}

				if (action == Canvas.UP) //pokud bylo stisknuto nahoru
				{
					// Up is recorded in keyUp whether or not the state changes.
					Main.keyUp = true;
					if (GameLoop.players[0] != null
							&& !GameLoop.players[0].stunned
							&& GameLoop.players[0].altitude == 0
							&& GameLoop.players[0].state < 1) {
						// state -2 jumps straight to 1 on up; otherwise it counts up and
						// stops at 1.
						if (GameLoop.players[0].state == -2)
							GameLoop.players[0].state = 1;
						else
							GameLoop.players[0].state++;
					}

					// A stopped tank gets speed 1 once its state turns positive, so it starts
					// moving forward.
					if (GameLoop.players[0].state > 0 && GameLoop.players[0].speed == 0)
						GameLoop.players[0].speed = 1;
				} else
					if (action == Canvas.DOWN
							|| ((keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM9) && GameLoop.players[0].speed > 0)
					) {
						// Down, or 7 and 9 while moving, work only for an unstunned tank on the
						// ground.
						if (GameLoop.players[0] != null
								&& !GameLoop.players[0].stunned
								&& GameLoop.players[0].altitude == 0
						) {
							// Keys 7 and 9 put the tank in state -2, restart the handbrake counter
							// and play sound 0; the break leaves the switch, skipping the rest of
							// the key handling.
							if (keyCode == Canvas.KEY_NUM9 || keyCode == Canvas.KEY_NUM7) {
								GameLoop.players[0].state = -2;
								GameLoop.players[0].handbrakeTicks = 0;

								if (Main.soundOn) //zvukove efekty
								{
									Main.soundPlayer.playSound(0, 0);
								}

								break;
							}

							// state counts down to -1 and stops there; -2 also goes to -1.
							if (GameLoop.players[0].state > -1) {
								if (GameLoop.players[0].state == -2)
									GameLoop.players[0].state = -1;
								else
									GameLoop.players[0].state--;
							}

							// A stopped tank gets speed -1 once its state turns negative, so it
							// starts reversing.
							if (GameLoop.players[0].state < 0 && GameLoop.players[0].speed == 0)
								GameLoop.players[0].speed = -1;
						}
					} else
						if (action == Canvas.FIRE) {
							// With automatic fire each press toggles firing, otherwise firing
							// lasts until release.
							if (Main.autoFire) //jestli mame nastavenou automatickou strelbu
							{
								Main.keyFire = !Main.keyFire;
							} else
								Main.keyFire = true;
						} else

							if (keyCode == Canvas.KEY_NUM3)
							{
								// Boost can be toggled only while player 0 is active.
								if (!GameLoop.players[0].inactive) {
									// Key 3 toggles boost; it arms only when there is energy and the
									// player is alive, and it resets the stage to 0.
									if (GameLoop.boostOn) {
										GameLoop.boostOn = false;
									} else if (GameLoop.energy[0] > 0) {
										GameLoop.boostOn = true;
										GameLoop.players[0].state = 2;

										if (GameLoop.players[0].speed == 0)
											GameLoop.players[0].speed = 1;

										GameLoop.players[0].stage = 0;
									}
								}
							} else
								if (keyCode == Canvas.KEY_NUM0) {
									// Key 0 first ends a rising jump; only without one does it
									// start a jump, which needs the tank on the ground and some
									// shield.
									if (GameLoop.jumpOn) {
										GameLoop.jumpOn = false;

										if (Main.soundOn) {
											Main.soundPlayer.playSound(5, 1);
										}
									}
									else if (GameLoop.players[0].altitude == 0 && GameLoop.shields[0] > 0) {
										// beginJump starts the jump for player 0 and the rising
										// sound plays; ending it plays a different sound.
										Main.arena.beginJump(0);

										GameLoop.jumpOn = true;
										if (Main.soundOn) {
											Main.soundPlayer.playSound(4, 1);
										}
									}
								} else if (keyCode == Canvas.KEY_NUM1) {
									//jednorazovy vystrel granatem

									if (GameLoop.ammo[0][1] > 0
											&& GameLoop.projectileCount < GameLoop.maxProjectiles) {
										// The grenade is fired by briefly switching to weapon 1
										// and switching back, so the selected weapon does not
										// change; it needs grenade ammo and a free projectile
										// slot.
										byte oldWeapon = GameLoop.players[0].weaponType;

										GameLoop.players[0].weaponType = 1;

										GameLoop.players[0].fire();

										GameLoop.players[0].weaponType = oldWeapon;
									}
								} else if (keyCode == Canvas.KEY_STAR) {

									// In training with weapon 1 the weapon cannot be changed.
									if (Main.trainingMode && Main.trainingWeapon == 1)
										return;

									//dalsi zbran s municí (granaty se vynechavaji)
									if (GameLoop.players[0].weaponType > 0 | GameLoop.ammo[0][0] > 0)
										do {
											// Moves to the next weapon, wrapping from 6 to 0, and
											// skips weapons without ammo and the grenade: from
											// weapon 2 with no ammo for 3 and some for 4 it lands
											// on 4.
											GameLoop.players[0].weaponType++;

											if (GameLoop.players[0].weaponType >= 7)
												GameLoop.players[0].weaponType = 0;
										} while (GameLoop.ammo[0][GameLoop.players[0].weaponType] == 0 | GameLoop.players[0].weaponType == 1);

								} else
									if (keyCode == Canvas.KEY_POUND) {

										if (Main.trainingMode && Main.trainingWeapon == 1)
											return;

										//predchozi zbran s municí
										if (GameLoop.players[0].weaponType > 0 | GameLoop.ammo[0][0] > 0)
											do {
												// The same search backwards, wrapping from 0 to 6.
												GameLoop.players[0].weaponType--;

												if (GameLoop.players[0].weaponType < 0)
													GameLoop.players[0].weaponType = 7
															- 1;
											} while (GameLoop.ammo[0][GameLoop.players[0].weaponType] == 0 | GameLoop.players[0].weaponType == 1);

									}

				break;

			// After the round, the result is acted on only once the 2000 ms delay has passed.
			case 2:
				//po skonceni kola
				if (System.currentTimeMillis() - resultKeyTime > 2000) {
					resultKeyTime = System.currentTimeMillis() + (1000 * 100);
					long score;
					if (Main.challengeMode) {
						// Challenge score is frags times 100 minus whole seconds since the round
						// began: 5 frags after 130 s give 370, never below 0, and exactly 1 if any
						// cheat was used.
						score = GameLoop.teamScores[0]
								* 100
								- (System.currentTimeMillis() - Main.roundStartTime)
								/ 1000;

						if (score < 0)
							score = 0;

						if (Main.cheated)
							score = 1;

						Main.challengeScore += score;

						// A first place moves on to the next mode; after mode 4 it returns to mode
						// 0 on the next level.
						if (isFirstPlace) { //jestli smí jít na nasledujici level
							Main.gameMode++; //nastav dalsi mode

							if (Main.gameMode > 4) {
								Main.gameMode = 0;

								Main.levelNumber++;
								// Past the last level the game is finished: the screen closes,
								// hints are switched on, the high score is saved and the victory
								// text is shown over the main menu.
								if (Main.levelNumber > Main.levelCount) //jestli jsme dokoncili hru
								{
									fadeIn(this);

									SaveStore.loadSettings();
									Main.hintsEnabled = true;
									SaveStore.saveSettings();

									SaveStore
											.updateHighScores(Main.challengeScore, Main.playerName);

									midlet.showMainMenu();

									TextLoader.loadTextFile(Main.resourceClass,
											"/text_vyhra.txt");

									midlet
											.showInfo
													(
															"INFO",
															TextLoader.victoryTextA
																	+ TextLoader.victoryTextB
																	+ Main.challengeScore
																	+ ".~"
																	+ TextLoader.victoryTextC,
															1, 1);

									//uvolni pamet
									TextLoader.victoryTextA = null;
									TextLoader.victoryTextB = null;
									TextLoader.victoryTextC = null;
									// The break leaves the switch, skipping the next-round setup
									// below.
									System.gc();
									break;
								}
							}

							// Otherwise the round-won text shows this round's score and the
							// running total.
							TextLoader.loadTextFile(Main.resourceClass, "/text_vyhra2.txt");

							midlet.showInfo("INFO", TextLoader.victory2TextA
									+ score + "~" + TextLoader.victory2TextB
									+ Main.challengeScore, 1, 3);

							//uvolni pamet
							TextLoader.victory2TextA = null;
							TextLoader.victory2TextB = null;
							System.gc();

							// The frag limit grows with the level, halved plus one in modes 2 and
							// 3: level 4 gives 12, or 7 in those modes.
							Main.fragLimit = Main.levelNumber * 3;
							if (Main.gameMode == 2 || Main.gameMode == 3)
								Main.fragLimit = Main.fragLimit / 2 + 1;

							// Progress is saved after every round won.
							SaveStore.saveGame();
						} else
						//nemame pravo jit na nasledujici level
						{
							// A lost round opens the retry menu at mid-screen without the slide.
							menuY = Main.screenHeight / 2;
							midlet.showMenu(
									TextLoader.roundLostTitle, false, 7, 0,
									new String[] { TextLoader.tryAgainLabel, TextLoader.mainMenuLabel });

						}
						break;

					} else
						midlet.showMainMenu();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Exceptions are only logged so a failed key never stops the canvas.
			System.out.println(e.getClass() + " cought in keyPressed");
		}

	}

	protected void keyReleased(int keyCode) {
		// Releases are ignored before loading and while a menu or results list is open.
		if (!imagesLoaded)
			return;
		try {

			if (Main.menuOpen | Main.resultsOpen)
				return;

			if (screenState == 1) //pokud hrajeme hru
			{

				// Releasing a direction clears its flag; fire is kept while automatic fire is on,
				// since a press toggles it there.
				switch (getGameAction(keyCode)) {
				case Canvas.LEFT:
					Main.leftPressed = false;
					break;
				case Canvas.RIGHT:
					Main.rightPressed = false;
					break;

				case Canvas.UP:
					Main.keyUp = false;
					break;
				case Canvas.DOWN:
					Main.keyDown = false;
					break;

				case Canvas.FIRE:
					if (!Main.autoFire) //pri automaticke strelbe se nezastavuje
						Main.keyFire = false;
					break;
				}

				// Keys 7 and 9 also clear the turn flags and stop the handbrake sound started on
				// press.
				switch (keyCode) {
				case Canvas.KEY_NUM7:
					Main.leftPressed = false;

					if (Main.soundOn)
						Main.soundPlayer.stopSound(0);

					break;
				case Canvas.KEY_NUM9:
					Main.rightPressed = false;

					if (Main.soundOn)
						Main.soundPlayer.stopSound(0);

					break;
				}

				// Releasing 7 or 9 ends the -2 state, setting state to 1 and halving
				// speed.
				if (GameLoop.players != null
						&& GameLoop.players[0].state == -2)
					switch (keyCode) {
					case Canvas.KEY_NUM7:
						// Halving uses integer division, so a speed of 7 becomes 3.
						GameLoop.players[0].state = 1;
						GameLoop.players[0].speed /= 2;
						break;
					case Canvas.KEY_NUM9:
						GameLoop.players[0].state = 1;
						GameLoop.players[0].speed /= 2;
						break;
					}
			}
		} catch (Exception e) {
			System.out.println(e.getClass() + " cought in keyReleased");
		}

	}

}
