/*
 * Runs one round of a top-down vehicle combat game on its own thread. startRound reads a level
 * from a bundled /levelN.lvl resource or from record 1 of a saved record store. It then rebuilds
 * the static round state: scenery, wall rectangles, flag points, per-player ammo, energy and
 * shields, the players and, in mode 4, the hill. run() calls startRound and then ticks about every
 * 70 ms: firing, timed pickups, projectiles, AI and human steering, movement through movePlayer,
 * deaths, respawns, effects and the frag-limit check, then a repaint of GameScreen, which reads
 * the same static fields. When gameResult leaves -1 the loop ends and its value picks what
 * follows, while loopFinished makes a new startRound wait until the old run() is done.
 */
package unnamed;

import Sablona.Main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The object holds only code; every piece of round state is a static field, so a second GameLoop
 * or a second run() shares and replaces the same data, which is why startRound waits on
 * loopFinished.
 */
public class GameLoop implements Runnable {

    /**
     * Set by the constructor; passed to every Actor built here and used for prepareRestart,
     * endGame and showInfo.
     */
    private static Main main;
    public static long lastMoveTime;
    /**
     * Time of the human's last heading step; run() turns the human again only when more than
     * getTurnDelay() ms have passed since it.
     */
    public static long lastTurnTime;
    /**
     * Start of the current phase. Against the tick's timestamp it ends phase 1 after more than 210
     * ms and phase 0 after more than 700 ms, so phase spends most of its time at 0.
     */
    public static long lastToggleTime;
    /**
     * Time of the last pickup spawn attempt or collection; a new spawn is tried only after more
     * than 5000 ms, so grabbing a pickup also restarts the 5 s wait.
     */
    public static long lastPickupTime;
    public static boolean skipFrame; //game updates pause while set
    /**
     * The other values are read when run()'s loop ends: 0 fades back and calls endGame, 1 shows
     * the results screen, 2 starts a new thread on this object. In this class only a failed level
     * load sets 0 and only the frag-limit check sets 1.
     */
    public static int gameResult; //-1 while the round is running
    /**
     * World position of the view's top-left corner; world minus camera gives screen coordinates in
     * the isOnScreen and AI visibility checks. centerCamera keeps both values at 0 or above.
     */
    public static int cameraX, cameraY;
    /**
     * Slot 0 is the human; slots from playerCount - aiCount up are AI. Each Actor is built with
     * its slot as index, and spawnPlayer puts a new object into the slot on every respawn, so a
     * held reference goes stale after a respawn.
     */
    public static Actor[] players;
    /**
     * Two entries, red then blue, in modes 1, 2 and 3; one per player in the other modes. run()
     * ends the round with result 1 once any entry reaches Main.fragLimit.
     */
    public static int[] teamScores;
    /**
     * Per player, seven counts indexed by weaponType; firing is attempted only while the current
     * weapon's count is above 0. Pickups cap additions at 127, the most a byte holds, and weapon 5
     * at 100.
     */
    public static byte[][] ammo;
    /**
     * Per player; boost (state 2) takes one point per tick and every third tick gives one back, up
     * to 280. Rounds start at 166 and AI respawns reset it to 100.
     */
    public static short[] energy;
    /**
     * Per player; each rising tick of a jump takes one point and every third tick restores one, up
     * to 168. Rounds start at 100 and AI respawns reset it to 33.
     */
    public static short[] shields;
    /**
     * Slot 0 holds Main.playerName, the rest distinct entries of TextLoader.aiNames; used in the
     * kill and fall console messages.
     */
    public static String[] playerNames;

    //map data
    public static Vehicle[] projectiles; //current projectiles
    /**
     * Level area as rectangles {left, top, right, bottom}. Being inside any one counts as inside
     * the level, and every spawn, hill or relocated flag is drawn at a random point inside a
     * randomly picked one.
     */
    public static short[][] walls;
    /**
     * After loading it is null outside mode 3, so every read sits behind a gameMode == 3 check;
     * the patrol turn-around in movePlayer needs at least two points.
     */
    public static short[][] flagSpawns; //first point is the red base, last point the blue base; AI patrols along the points
    /**
     * Centre points for pickups; a pickup's top-left is its point minus half of bonusWidth and
     * bonusHeight, and the spawn step adds that back to find an occupied point.
     */
    public static short[][] pickupSpawns;
    /**
     * Indexed by flag (0 red, 1 blue): the slot of the player carrying it, or -1 while it lies at
     * flagX/flagY.
     */
    public static int[] flagHolders;
    /**
     * Centre points: overlap tests subtract half of flagWidth and flagHeight, and isFlagAtBase
     * needs an exact match with the flag's spawn point.
     */
    public static int[] flagX, flagY; //coords for flags
    /**
     * Mode 4 zone of focusWidth by focusHeight; its kind becomes -1 when a vehicle claims it, and
     * holdsHill on that Actor then marks the holder.
     */
    public static GameObject hill;
    /**
     * Loaded from the level as paths of (x, y) points, each path's point count read as a byte.
     */
    public static short[][][] patrolPaths;

    //time/ index counters
    public static int projectileCount;
    /**
     * Number of live pickups; slots 0 to pickupCount - 1 are live, and collection moves the last
     * live one into the gap so the live ones stay at the front.
     */
    public static int pickupCount;
    /**
     * 15 slots per player, e.g. 60 with four players; every firing check requires projectileCount
     * below this.
     */
    public static int maxProjectiles;
    /**
     * Flips between 0 and 1 on the timer kept in lastToggleTime.
     */
    public static int phase;
    /**
     * Sized to the number of spawn points, which is enough because the spawn step places at most
     * one pickup on each point.
     */
    public static GameObject[] pickups;

    //scenery
    public static GameObject[] crates;
    /**
     * Round obstacles: blockedByTerrain tests them as circles of their width whether the vehicle
     * is on the ground or in the air. Each tick one random block's height steps through 0 to 3.
     */
    public static GameObject[] blocks;
    /**
     * Stop vehicles only on the ground and make travelling projectiles explode; a jumping vehicle
     * passes over them but dies if it lands on one.
     */
    public static GameObject[] hazards;
    public static boolean fromSave; //if the maps are loaded from save data or from resources

    //animations and effects
    public static Vector effects;
    /**
     * Tyre tracks: each entry is short[4] with the left and right mark points, or the one-element
     * {-1} that breaks the track so separate stretches are not joined. At most seven entries are
     * kept.
     */
    public static Vector trails;

    //text buffers for HUD
    public static String[] infoLines;
    /**
     * startRound sets it and spins until it is cleared outside this class, so that clear has to
     * happen on another thread.
     */
    public static boolean awaitingKey;

    //flags
    public static boolean jumpOn;
    /**
     * jumpOn and boostOn are the human's jump and boost controls: a cleared jumpOn ends the rise,
     * run() clears jumpOn when the descent starts, and spawnPlayer clears both on respawn.
     */
    public static boolean boostOn;

    public static short roadWidth, roadLength, cornerSize;
    /**
     * False from just after startRound until the very end of run(); startRound spins until it is
     * true, so a round started while another run() is still ending waits for it.
     */
    public static boolean loopFinished;

    /**
     * Starts with loopFinished true so the first startRound does not wait.
     */
    public GameLoop(Main main, boolean fromFile) {
        GameLoop.main = main;
        fromSave = fromFile;
        loopFinished = true;
    }

    /**
     * Prepares a round on the calling thread and returns once it can be ticked. It waits for any
     * previous run() to finish, loads the level, rebuilds the round's static arrays, spawns all
     * players, places the hill in mode 4, resets timers and, in challenge mode, blocks until the
     * level info is dismissed. If loading fails it sets gameResult to 0 and skipFrame, so run()
     * does no ticks and goes back to the menu.
     */
    public void startRound() {
        System.gc();
        // On a restart the screen fades in over the game and the menu state is reset first; the
        // matching fadeOut near the end runs only while restartRequested is still set, and that is
        // where the flag is cleared.
        if (Main.restartRequested) {
            Main.gameScreen.fadeIn(Main.gameScreen);
            Main.menuSelection = -1;
            Main.paused = false;
            Main.menuOpen = false;
            main.prepareRestart();
        }
        GameScreen.imagesPending = false;
        GameScreen.imagesLoaded = false;
        if (!Main.backgroundMode) {
            GameScreen.consoleState = -1;
            GameScreen.consoleInput = new String();
            // One console line per small-font line height in half the screen height, as computed
            // by Main.divide; each line starts empty.
            GameScreen.consoleLines = new String[Main.divide(Main.screenHeight / 2, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight())];
            for (int i = 0; i < GameScreen.consoleLines.length; i++) {
                GameScreen.consoleLines[i] = new String();
            }
            String levelName; //written to the console log
            if (fromSave) {
                levelName = Main.savedLevelName;
            } else {
                // levelNumber counts from 1, so level 1 reads levelNames[0]; a saved level uses
                // its stored name as given, without quotes.
                levelName = "'" + TextLoader.levelNames[Main.levelNumber - 1] + "'";
            }
            Main.gameScreen.addConsoleLine("Graphics loaded; Sounds loaded; Map " + levelName + " loaded;");
            // Debug overrides: a value above -1 replaces the player count, making everyone but the
            // human AI, or replaces the game mode.
            if (GameScreen.debugPlayerCount > -1) {
                Main.playerCount = GameScreen.debugPlayerCount;
                Main.aiCount = Main.playerCount - 1;
            }
            if (GameScreen.debugMode > -1) {
                Main.gameMode = GameScreen.debugMode;
            }
            String[] modeNames = Main.modeNames();
            Main.gameScreen.addConsoleLine(modeNames[Main.gameMode] + " mode set; " + Main.playerCount + " player count set; " + Main.fragLimit + " frag limit set; Game cycle initiated;");
        }
        GameScreen.radarHeight = 0;
        // A round started by result 2 of run() reaches this point while the old thread is still
        // finishing; loading before it sets loopFinished would replace arrays it may still read.
        while (!loopFinished) { //wait until the previous game cycle has ended
            try {
                System.out.println("a");
                Thread.sleep(1);
            } catch (Exception e) {
            }
        }
        try {
            Thread.sleep(70 * 2);
        } catch (Exception e) {
        }
        GameScreen.weaponPanelOffset = 0;
        if (!Main.backgroundMode) {
            Main.paused = false;
            Main.soundPlayer.playSound(6, 1);
            Main.resultsScroll = 0;
        }
        // Cheat flags start clear each round; Main.cheated later cuts a challenge round's score
        // gain to 1.
        Main.godMode = false;
        Main.unlimitedAmmo = false;
        Main.cheated = false;
        RecordStore rms = null;
        try {
            DataInputStream din = null;
            // Saved levels come from record 1 of the record store named after the level. If
            // opening fails the exception is swallowed and din stays null, so the first readByte
            // below throws and the catch sends the round back to the menu.
            if (fromSave) {
                try {
                    rms = RecordStore.openRecordStore(Main.savedLevelName, false);
                    ByteArrayInputStream bain = new ByteArrayInputStream(rms.getRecord(1));
                    din = new DataInputStream(bain);
                } catch (RecordStoreNotFoundException e) {
                } catch (RecordStoreException e) {
                }
            } else {
                // Bundled levels are resources named by number, e.g. level 3 reads /level3.lvl. An
                // absent resource also fails at the first read.
                din = new DataInputStream(getClass().getResourceAsStream("/level" + Main.levelNumber + ".lvl"));
            }
            // The format is read strictly in this order: pickup points, the three scenery counts
            // and their objects, walls, patrol paths, flag points. Counts are signed bytes, so a
            // count over 127 reads as negative and the array creation throws into the catch.
            pickups = new GameObject[din.readByte()];
            pickupSpawns = new short[pickups.length][2];
            for (int i = 0; i < pickups.length; i++) {
                pickupSpawns[i][0] = din.readShort();
                pickupSpawns[i][1] = din.readShort();
            }
            byte a = din.readByte();
            byte b = din.readByte();
            byte c = din.readByte();
            crates = new GameObject[a];
            blocks = new GameObject[b];
            hazards = new GameObject[c];
            for (int i = 0; i < a; i++) {
                // Java evaluates arguments left to right, so each object reads x, y and then its
                // kind byte; adding 100 puts scenery kinds at 100 and up, apart from pickup kinds
                // at 1000 and up.
                crates[i] = new GameObject(din.readShort(), din.readShort(), 100 + din.readByte());
            }
            for (int i = 0; i < b; i++) {
                blocks[i] = new GameObject(din.readShort(), din.readShort(), 100 + din.readByte());
                // Kind 100 blocks start at height 0; blockedByTerrain also shrinks their collision
                // circle by 15.
                if (blocks[i].kind == 100) {
                    blocks[i].height = 0;
                }
            }
            for (int i = 0; i < c; i++) {
                hazards[i] = new GameObject(din.readShort(), din.readShort(), 100 + din.readByte());
            }
            // Each wall is four shorts read as left, top, right, bottom; the inside tests compare
            // x with entries 0 and 2 and y with entries 1 and 3.
            walls = new short[din.readByte()][4];
            for (int i = 0; i < walls.length; i++) {
                for (int j = 0; j < 4; j++) {
                    walls[i][j] = din.readShort();
                }
            }
            patrolPaths = new short[din.readByte()][][];
            for (int i = 0; i < patrolPaths.length; i++) {
                // Each path has its own point-count byte followed by x, y pairs.
                patrolPaths[i] = new short[din.readByte()][2];
                for (int j = 0; j < patrolPaths[i].length; j++) {
                    for (int k = 0; k < 2; k++) {
                        patrolPaths[i][j][k] = din.readShort();
                    }
                }
            }
            flagSpawns = new short[din.readByte()][2];
            for (int i = 0; i < flagSpawns.length; i++) {
                flagSpawns[i][0] = din.readShort();
                flagSpawns[i][1] = din.readShort();
            }
            if (Main.gameMode != 3) {
                flagSpawns = null; //only used in capture the flag
            } else {
                // Red's flag starts on the first point and blue's on the last, both lying free; a
                // mode 3 level without flag points fails here and returns to the menu.
                flagHolders = new int[]{-1, -1};
                flagX = new int[2];
                flagY = new int[2];
                flagX[0] = flagSpawns[0][0];
                flagY[0] = flagSpawns[0][1];
                flagX[1] = flagSpawns[flagSpawns.length - 1][0];
                flagY[1] = flagSpawns[flagSpawns.length - 1][1];
            }
            // Closed only after a complete read; on a failed read the catch takes over, while the
            // record store is closed in finally either way.
            din.close();
        } catch (Exception ex) {
            // Any failure while reading lands here, such as absent data, a short file or a bad
            // count. The game screen is shown again and the restart flag cleared so the menu path
            // at the end of run() takes over.
            ex.printStackTrace();
            Main.display.setCurrent(Main.gameScreen);
            Main.restartRequested = false;
            gameResult = 0; //run() then runs no tick and goes back to the menu
            skipFrame = true;
            return;
        } finally {
            if (fromSave) {
                try {
                    rms.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                } catch (RecordStoreException e) {
                } catch (NullPointerException npe) { //store was never opened
                }
            }
        }
        System.gc();
        Main.leftPressed = false;
        Main.rightPressed = false;
        Main.keyFire = false;
        System.gc();
        // Mode 2 turns friendly fire off; other modes keep the current Main.friendlyFire.
        if (Main.gameMode == 2) {
            Main.friendlyFire = false;
        }
        // Fresh containers every round drop the previous round's effects, tracks and projectiles;
        // counters and the toggle phase restart at 0.
        effects = new Vector();
        trails = new Vector();
        pickupCount = 0;
        phase = 0;
        projectileCount = 0;
        maxProjectiles = 15 * Main.playerCount;
        projectiles = new Vehicle[maxProjectiles];
        players = new Actor[Main.playerCount];
        // Modes 1, 2 and 3 score by team, so two entries; every other mode keeps one score per
        // player.
        if (Main.gameMode == 3 | Main.gameMode == 1 | Main.gameMode == 2) {
            teamScores = new int[]{0, 0}; //red and blue
        } else {
            teamScores = new int[Main.playerCount];
        }
        Main.gameScreen.setScore(0);
        playerNames = new String[Main.playerCount];

        //ammo/hp bars
        ammo = new byte[Main.playerCount][];
        energy = new short[Main.playerCount];
        shields = new short[Main.playerCount];
        for (int i = 0; i < ammo.length; i++) {
            // Starting energy and shields sit below the 280 and 168 that regeneration allows.
            energy[i] = 166;
            shields[i] = 100;
            ammo[i] = new byte[7];
            // Normal loadout: 10 each of weapons 0, 2 and 3, 3 of weapon 1, 1 of weapon 4, 50 of
            // weapon 5 and 2 of weapon 6; mode 2 raises weapons 0, 2, 3 and 5 to 99 and lowers
            // weapon 6 to 1.
            if (Main.gameMode != 2) {
                ammo[i][0] = 10;
                ammo[i][1] = 3;
                ammo[i][2] = 10;
                ammo[i][3] = 10;
                ammo[i][4] = 1;
                ammo[i][5] = 50;
                ammo[i][6] = 2;
            } else {
                ammo[i][0] = 99;
                ammo[i][1] = 3;
                ammo[i][2] = 99;
                ammo[i][3] = 99;
                ammo[i][4] = 1;
                ammo[i][5] = 99;
                ammo[i][6] = 1;
            }
            // Training overrides the loadout: with no chosen weapon everyone gets 99 of all seven
            // but AI players lose weapons 1 and 4; with a chosen weapon that weapon alone gets 99.
            if (Main.trainingMode) {
                if (Main.trainingWeapon == -1) {
                    for (int j = 0; j < 7; j++) {
                        ammo[i][j] = 99;
                    }
                    if (i > 0) {
                        ammo[i][1] = 0;
                        ammo[i][4] = 0;
                    }
                } else {
                    for (int j = 0; j < 7; j++) {
                        if (j != Main.trainingWeapon) {
                            ammo[i][j] = 0;
                        } else {
                            ammo[i][j] = 99;
                        }
                    }
                }
            }
            if (Main.challengeMode) { //challenge mode
                for (int j = Main.levelNumber; j < 7; j++) { //only weapons unlocked up to this level
                    ammo[i][j] = 0;
                }
                // Worked case: on level 3 slots 3 to 6 are cleared and weapons 0, 1 and 2 keep
                // their counts; levels 1 and 2 also get 60 of weapon 0.
                if (Main.levelNumber <= 2) {
                    ammo[i][0] = 60;
                }
            }
        }

        //set up players
        for (int i = 0; i < Main.playerCount; i++) {
            // Every slot first gets an inactive placeholder so that spawnPlayer's overlap test
            // through damageTargets, which reads every slot up to playerCount, never meets a null
            // Actor.
            players[i] = new Actor(0, 0, 0, false, i, main);
            players[i].inactive = true;
        }
        for (int i = 0; i < Main.playerCount; i++) {
            System.gc();
            boolean ai = false;
            // The last aiCount slots are AI, e.g. four players with three AI gives AI at slots 1,
            // 2 and 3.
            if (i >= Main.playerCount - Main.aiCount) {
                ai = true;
            }
            spawnPlayer(i, ai);
            players[i].weaponType = 0;
            // Per-player modes reset that player's score; team modes already started at {0, 0}.
            if (Main.gameMode != 3 && Main.gameMode != 1 && Main.gameMode != 2) {
                teamScores[i] = 0;
            }

            //find out different names for enemies
            if (i > 0) {
                // Draws AI names until one differs from every earlier slot, comparing references,
                // which tells the entries of aiNames apart. aiNames needs at least playerCount - 1
                // entries, or this loop never ends.
                boolean isRepetition;
                do {
                    playerNames[i] = TextLoader.aiNames[Main.random() % TextLoader.aiNames.length];
                    isRepetition = false;
                    for (int j = 0; j < i; j++) {
                        if (playerNames[i] == playerNames[j]) {
                            isRepetition = true;
                        }
                    }
                } while (isRepetition);
            } else {
                playerNames[i] = Main.playerName;
            }
            // In weapon training everyone starts on the chosen weapon instead of weapon 0.
            if (Main.trainingMode && Main.trainingWeapon != -1) {
                players[i].weaponType = ((byte) Main.trainingWeapon);
            }
        }

        //reset interface
        System.gc();
        Main.gameScreen.refreshShieldBar();
        Main.gameScreen.refreshEnergyBar();
        // The view starts centred on the human's vehicle.
        centerCamera(players[0].x, players[0].y, players[0].width, players[0].height);
        // Mode 4 places the hill at a random point inside a random wall, leaving room for its
        // size, e.g. a wall from 0 to 400 with focusWidth 40 gives x as Main.random() % 360 plus
        // 0; it retries while blocks or hazards cover it. Each wall must be larger than the hill
        // in both directions.
        if (Main.gameMode == 4) {
            do {
                int wall = Main.random() % walls.length;
                hill = new GameObject(Main.random() % (walls[wall][2] - walls[wall][0] - GameScreen.focusWidth) + walls[wall][0],
                        Main.random() % (walls[wall][3] - walls[wall][1] - GameScreen.focusHeight) + walls[wall][1], 0);
                hill.width = (short) GameScreen.focusWidth;
                hill.height = (short) GameScreen.focusHeight;
            } while (isSpawnBlocked(hill));
        }

        //reset timers
        gameResult = -1;
        // gameResult -1 and a clear skipFrame are what let run() tick, and they are set only after
        // all round state exists.
        skipFrame = false;
        GameScreen.showScores = false;
        GameScreen.helpShown = false;
        lastTurnTime = 0;
        lastMoveTime = 0;
        // Both timers start now, so the first pickup appears after about 5 s and the first phase 0
        // lasts its full 700 ms.
        lastToggleTime = System.currentTimeMillis();
        lastPickupTime = System.currentTimeMillis();
        if (Main.challengeMode) {
            GameLoop.infoLines = buildHudLines();
        }
        GameScreen.screenState = 1;
        GameScreen.font = null;
        GameScreen.imagesPending = true;
        if (Main.restartRequested) {
            Main.gameScreen.fadeOut(Main.gameScreen);
            Main.restartRequested = false;
        }
        if (Main.challengeMode) {
            // Drawn once here so the level info is on screen before the wait below.
            Main.gameScreen.repaint();
            Main.gameScreen.serviceRepaints();
        }
        // Blocks until a key press clears awaitingKey. Only then is the info text dropped.
        if (Main.challengeMode) { //wait until the level info has been dismissed
            awaitingKey = true;
            while (awaitingKey) {
                try {
                    Thread.sleep(1);
                } catch (Exception exx) {
                }
            }
            GameLoop.infoLines = null;
        }
        System.gc();
    }

    /**
     * Thread body for one round. It calls startRound on this thread, then ticks aiming at one
     * every 70 ms: a tick whose work took 70 ms or more is followed at once by another, otherwise
     * the thread sleeps the rest, e.g. 25 ms of work gives 45 ms of sleep. Any exception in a tick
     * is printed and the loop carries on. When gameResult leaves -1 the switch at the end decides
     * what follows.
     */
    public void run() {
        startRound();
        // Cleared only after startRound has returned; the set at the very end releases the next
        // startRound's wait.
        loopFinished = false;
        System.out.println("zacatek");
        do {
            // Both stay 0 when a tick is skipped, so a paused pass sleeps the full 70 ms.
            long timeSpentWorking = 0;
            long timeSpentResting = 0;
            do {
                try {
                    if (Main.menuIntroPending) { //slide the menu in once the screen is shown
                        while (!Main.gameScreen.isShown()) {
                            try {
                                Thread.sleep(1);
                            } catch (Exception exception) {
                            }
                        }
                        Main.menuIntroPending = false;
                        // An open console (state 0) is closed before the menu opens.
                        if (GameScreen.consoleState == 0) {
                            GameScreen.consoleState = -1;
                        }
                        GameScreen.menuY = -Main.screenHeight;
                        Main.gameScreen.openIngameMenu();
                        // The menu slides from half its height above the top, moving by a step
                        // that shrinks to two thirds each frame (50, 33, 22, 14, 9, 6, 4, then 2),
                        // stopping at the screen middle, with 140 ms between frames.
                        GameScreen.menuY = -Main.menuHeight / 2;
                        int totalShift = 50;
                        while (GameScreen.menuY < (Main.screenHeight / 2)) {
                            GameScreen.menuY += totalShift;
                            totalShift = Math.max(totalShift * 2 / 3, 2);
                            if (GameScreen.menuY > (Main.screenHeight / 2)) {
                                GameScreen.menuY = (Main.screenHeight / 2);
                            }
                            Main.gameScreen.repaint();
                            Main.gameScreen.serviceRepaints();
                            try {
                                Thread.sleep(70 * 2);
                            } catch (Exception exception) {
                            }
                        }
                    }
                    // While help is shown the panel grows 40 pixels per 140 ms frame until it
                    // reaches the screen height; this runs inside the tick, so the game updates
                    // below wait for it.
                    if (GameScreen.helpShown) {
                        while (GameScreen.helpShown && GameScreen.radarHeight < Main.screenHeight) {
                            GameScreen.radarHeight += 40;
                            if (GameScreen.radarHeight > Main.screenHeight) {
                                GameScreen.radarHeight = Main.screenHeight;
                            }
                            Main.gameScreen.repaint();
                            Main.gameScreen.serviceRepaints();
                            try {
                                Thread.sleep(70 * 2);
                            } catch (Exception exception) {
                            }
                        }
                    } else {
                        // When help is closed the panel shrinks one 40-pixel step per pass; once
                        // it is gone, updates resume unless the game is paused, the scores are
                        // shown or the console is open.
                        if (GameScreen.radarHeight > 0) { //gradually shrink
                            GameScreen.radarHeight -= 40;
                            if (GameScreen.radarHeight <= 0) {
                                GameScreen.radarHeight = 0;
                                if (!Main.paused && !GameScreen.showScores && GameScreen.consoleState != 0) {
                                    skipFrame = false;
                                }
                            }
                            Main.gameScreen.repaint();
                            Main.gameScreen.serviceRepaints();
                        }
                    }
                    // One timestamp for the whole tick; every timer below compares against it, so
                    // all checks in a tick see the same time.
                    long timeBefore = System.currentTimeMillis();
                    if (!skipFrame) {
                        // The human fires while the key is held, given ammo for the current
                        // weapon, more than getReloadTime() ms since the last shot, a free
                        // projectile slot and an active vehicle.
                        if (Main.keyFire && ammo[0][players[0].weaponType] > 0) {
                            if (timeBefore - players[0].lastFireTime > players[0].getReloadTime() && projectileCount < maxProjectiles) {
                                if (!players[0].inactive) {
                                    players[0].lastFireTime = timeBefore;
                                    players[0].fire();
                                }
                            }
                        }
                        if ((phase == 1 && timeBefore - lastToggleTime > 70 * 3) | timeBefore - lastToggleTime > 70 * 10) { //toggle phase
                            lastToggleTime = timeBefore;
                            phase = Math.abs(phase - 1);
                        }
                        // Each tick, one random block advances its height through 0 to 3 and back
                        // to 0; a map may have no blocks.
                        if (blocks.length > 0) {
                            int blockIndex = Main.random() % blocks.length;
                            blocks[blockIndex].height++;
                            if (blocks[blockIndex].height > 3) {
                                blocks[blockIndex].height = 0;
                            }
                        }
                        // Pickups spawn only outside training and mode 2, with at most one attempt
                        // per 5 s and only while some spawn point may be free. A random point that
                        // already holds a live pickup, found by comparing centres, uses up the
                        // attempt.
                        if (!Main.trainingMode && Main.gameMode != 2) {
                            if (pickupCount < pickups.length) {
                                if (timeBefore - lastPickupTime > 5000) {
                                    lastPickupTime = timeBefore;
                                    int spawn = Main.random() % pickups.length;
                                    boolean alreadyCollected = false;
                                    for (int i = 0; i < pickupCount; i++) {
                                        if (pickups[i].x + GameScreen.bonusWidth / 2 == pickupSpawns[spawn][0] && pickups[i].y + GameScreen.bonusHeight / 2 == pickupSpawns[spawn][1]) {
                                            alreadyCollected = true;
                                        }
                                    }
                                    if (!alreadyCollected) {
                                        pickupCount++;
                                        // The kind is 1000 plus Main.random() % (bonusIcons.length
                                        // - 1), so the icon count minus one sets how many kinds
                                        // can appear.
                                        pickups[pickupCount - 1] = new GameObject(pickupSpawns[spawn][0] - GameScreen.bonusWidth / 2,
                                                pickupSpawns[spawn][1] - GameScreen.bonusHeight / 2, Main.random() % (GameScreen.bonusIcons.length - 1) + 1000);
                                        if (Main.challengeMode) {
                                            // Challenge mode rerolls kinds locked on this level;
                                            // kind 1000 is never locked, so the reroll can end.
                                            while (isLockedItem(pickups[pickupCount - 1].kind)) {
                                                pickups[pickupCount - 1].kind = ((short) (Main.random() % (GameScreen.bonusIcons.length - 1) + 1000));
                                            }
                                        }
                                        // A pickup's width doubles as its amount, since
                                        // collectPickups adds it to ammo or health, e.g. kind 1001
                                        // restores 30 health and kind 1008 gives 25 or, on a coin
                                        // flip, 50 of weapon 5.
                                        switch (pickups[pickupCount - 1].kind) {
                                            case 1000:
                                                pickups[pickupCount - 1].width = 20;
                                                break;
                                            case 1001:
                                                pickups[pickupCount - 1].width = 30;
                                                break;
                                            case 1002:
                                                pickups[pickupCount - 1].width = 3;
                                                break;
                                            case 1003:
                                            case 1007:
                                                pickups[pickupCount - 1].width = 1;
                                                break;
                                            case 1004:
                                                pickups[pickupCount - 1].width = 15;
                                                break;
                                            case 1005:
                                                pickups[pickupCount - 1].width = 10;
                                                break;
                                            case 1006:
                                                pickups[pickupCount - 1].width = 3;
                                                pickups[pickupCount - 1].width = 1;
                                                break;
                                            case 1008:
                                                pickups[pickupCount - 1].width = 25;
                                                if ((Main.random() % 2) == 1) {
                                                    pickups[pickupCount - 1].width *= 2;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // Lasers (kind 53) do not travel: after more than 140 ms one line test
                        // from the position to position plus step resolves them and they go
                        // without an explosion. Removing slot i moves the last projectile into it
                        // and the loop then moves on, so that one waits until the next tick.
                        for (int i = 0; i < projectileCount; i++) { //update projectiles
                            if (projectiles[i].kind == 53) {
                                if (timeBefore - projectiles[i].spawnTime > 70 * 2) {
                                    laserHit(projectiles[i].x, projectiles[i].y, projectiles[i].x + projectiles[i].stepX,
                                            projectiles[i].y + projectiles[i].stepY, projectiles[i].owner);
                                    removeProjectile(i, false);
                                }
                            } else {
                                updateProjectile(projectiles[i]);
                            }
                        }
                        // Active players are steered and moved; dead ones play the death animation
                        // and may respawn; AI that have finished dying respawn after a delay; in
                        // mode 2 a human out of play moves the camera.
                        for (int i = 0; i < Main.playerCount; i++) { //check players
                            if (!players[i].inactive) {
                                //stunned players cannot move
                                if (players[i].stunned) {
                                    players[i].state = 0;
                                }
                                // AI steering leaves a target vector in Main.deltaX/deltaY, which
                                // findNearestPlayer also writes, and turns it into aimAngle with
                                // angleTo; most branches also fire when ammo, reload time and a
                                // free slot allow.
                                if (players[i].ai && !players[i].stunned) {
                                    if (Main.gameMode == 3) {
                                        // Capture the flag: enemyTeam is the other team's index.
                                        // The first branch covers carrying the enemy flag or
                                        // having the own flag at home.
                                        int enemyTeam = Math.abs(players[i].team - 1);
                                        if (flagHolders[enemyTeam] == i | isFlagAtBase(players[i].team)) {
                                            // The patrol points run from the red base to the blue
                                            // base, so with the enemy flag free red walks forward
                                            // and blue backward towards the enemy base; a carrier
                                            // walks the other way, home.
                                            if (flagHolders[enemyTeam] == -1) {
                                                if (players[i].team == 0) {
                                                    players[i].waypointForward = true;
                                                } else {
                                                    players[i].waypointForward = false;
                                                }
                                            } else if (flagHolders[enemyTeam] == i) {
                                                if (players[i].team == 0) {
                                                    players[i].waypointForward = false;
                                                } else {
                                                    players[i].waypointForward = true;
                                                }
                                            }
                                            // A carrier heads for its current patrol point without
                                            // firing.
                                            if (flagHolders[enemyTeam] == i) {
                                                Main.deltaX = (short) (flagSpawns[players[i].waypointIndex][0] - (players[i].x + players[i].width / 2));
                                                Main.deltaY = (short) (flagSpawns[players[i].waypointIndex][1] - (players[i].y + players[i].height / 2));
                                            } else {
                                                // Otherwise the AI goes for its patrol point when
                                                // the nearest player is a teammate or the point is
                                                // closer by squared distance, e.g. a point at offset
                                                // (30, 40) gives 2500 against an enemy at (60, 0)
                                                // with 3600; else the enemy vector left by
                                                // findNearestPlayer stays in deltaX/deltaY, so the
                                                // AI turns to it and shoots.
                                                int nearest = findNearestPlayer(i);
                                                short aix = (short) (flagSpawns[players[i].waypointIndex][0] - (players[i].x + players[i].width / 2));
                                                short aiy = (short) (flagSpawns[players[i].waypointIndex][1] - (players[i].y + players[i].height / 2));
                                                if (players[nearest].team == players[i].team | (aix * aix + aiy * aiy < Main.deltaX * Main.deltaX + Main.deltaY * Main.deltaY)) {
                                                    Main.deltaX = aix;
                                                    Main.deltaY = aiy;
                                                } else if (ammo[i][players[i].weaponType] > 0
                                                        && timeBefore - players[i].lastFireTime > players[i].getReloadTime()
                                                        && projectileCount < maxProjectiles && !players[i].inactive) { //else shoot without aiming
                                                    players[i].lastFireTime = timeBefore;
                                                    players[i].fire();
                                                }
                                            }
                                        } else if (flagHolders[players[i].team] == -1) {
                                            // The own flag lies away from base, so the AI heads
                                            // for it to return it, firing on the way.
                                            Main.deltaX = (short) (flagX[players[i].team] - (players[i].x + players[i].width / 2));
                                            Main.deltaY = (short) (flagY[players[i].team] - (players[i].y + players[i].height / 2));
                                            if (ammo[i][players[i].weaponType] > 0
                                                    && timeBefore - players[i].lastFireTime > players[i].getReloadTime()
                                                    && projectileCount < maxProjectiles && !players[i].inactive) {
                                                players[i].lastFireTime = timeBefore;
                                                players[i].fire();
                                            }
                                        } else {
                                            // The own flag is carried: chase the carrier's centre
                                            // and fire.
                                            Main.deltaX = (short) ((players[flagHolders[players[i].team]].x + players[flagHolders[players[i].team]].width / 2) - (players[i].x + players[i].width / 2));
                                            Main.deltaY = (short) ((players[flagHolders[players[i].team]].y + players[flagHolders[players[i].team]].height / 2) - (players[i].y + players[i].height / 2));
                                            if (ammo[i][players[i].weaponType] > 0
                                                    && timeBefore - players[i].lastFireTime > players[i].getReloadTime()
                                                    && projectileCount < maxProjectiles && !players[i].inactive) {
                                                players[i].lastFireTime = timeBefore;
                                                players[i].fire();
                                            }
                                        }
                                        // angleTo turns the vector left by whichever branch ran
                                        // into degrees.
                                        players[i].aimAngle = (short) angleTo(Main.deltaX, Main.deltaY);
                                    } else if (Main.gameMode != 4 || players[i].holdsHill) {
                                        // Other modes, and mode 4 for the AI holding the hill:
                                        // first check whether it is well inside some wall, with a
                                        // 20-pixel margin on the right, top and bottom and none on
                                        // the left.
                                        boolean inWall = false;
                                        for (int j = 0; j < walls.length; j++) {
                                            if (players[i].x > walls[j][0] + 0 && players[i].x < walls[j][2] - 20
                                                    && players[i].y > walls[j][1] + 20 && players[i].y < walls[j][3] - 20) {
                                                inWall = true;
                                                break;
                                            }
                                        }
                                        if (!inWall) {
                                            players[i].aimAngle += 20; //near the edge, turn away
                                        } else if (findNearestPlayer(i) != 0 | (!players[i].inactive
                                                && players[i].x - cameraX >= -players[i].width - 50 && players[i].y - cameraY >= -players[i].height - 50
                                                && players[i].x - cameraX <= Main.screenWidth + 50 && players[i].y - cameraY <= Main.screenHeight + 50)) {
                                            //head for the nearest enemy
                                            players[i].aimAngle = (short) angleTo(Main.deltaX, Main.deltaY);
                                            // It chases when findNearestPlayer picks someone other
                                            // than player 0 or when this AI is within 50 pixels of
                                            // the view; the non-short-circuit | runs
                                            // findNearestPlayer either way, so deltaX/deltaY are
                                            // fresh. At 30 health or less it turns 180 degrees
                                            // away.
                                            if (players[i].health <= 30) {
                                                players[i].aimAngle += 180;
                                            }
                                            // Adds Main.random() % 20 - 10 of jitter, -10 to 9 for
                                            // a non-negative random value, then fires on a coin
                                            // flip.
                                            players[i].aimAngle += (Main.random() % 20) - 10;
                                            if (!players[i].inactive && (Main.random() % 2) == 1 && ammo[i][players[i].weaponType] > 0
                                                    && timeBefore - players[i].lastFireTime > players[i].getReloadTime()
                                                    && projectileCount < maxProjectiles) {
                                                players[i].lastFireTime = timeBefore;
                                                players[i].fire();
                                            }
                                        } else {
                                            // With player 0 as the choice and this AI away from
                                            // the view, it only wanders with the same jitter and
                                            // does not fire.
                                            players[i].aimAngle += (Main.random() % 20) - 10;
                                        }
                                    } else {
                                        if (hill.kind == -1) { //someone holds the hill, go for the holder
                                            // Mode 4 with the hill held: aim at the first holder
                                            // found; if none is found the vector stays (0, 0).
                                            int angx = 0, angy = 0;
                                            for (int j = 0; j < Main.playerCount; j++) {
                                                if (players[j].holdsHill) {
                                                    angx = (players[j].x + players[j].width / 2) - (players[i].x + players[i].width / 2);
                                                    angy = (players[j].y + players[j].height / 2) - (players[i].y + players[i].height / 2);
                                                    break;
                                                }
                                            }
                                            players[i].aimAngle = (short) angleTo(angx, angy);
                                            if (players[i].health <= 30) {
                                                players[i].aimAngle += 180;
                                            }
                                        } else { //the hill is free, head for it
                                            int angx = 0, angy = 0;
                                            // The hill is free: aim at its centre.
                                            angx = hill.x + GameScreen.focusWidth / 2 - (players[i].x + players[i].width / 2);
                                            angy = hill.y + GameScreen.focusHeight / 2 - (players[i].y + players[i].height / 2);
                                            players[i].aimAngle = (short) angleTo(angx, angy);
                                        }
                                        // An AI without the hill fires whenever ammo, reload time
                                        // and free slots allow.
                                        if (ammo[i][players[i].weaponType] > 0
                                                && timeBefore - players[i].lastFireTime > players[i].getReloadTime()
                                                && projectileCount < maxProjectiles && !players[i].inactive) {
                                            players[i].lastFireTime = timeBefore;
                                            players[i].fire();
                                        }
                                    }

                                    //take care of forced respawns
                                    if (players[i].x == players[i].lastX && players[i].y == players[i].lastY) {
                                        // Stuck check: timer counts ticks at an unchanged
                                        // position, and after more than 3000 / 70 = 42 of them,
                                        // about 3 s, the AI dies with killer -1, scoring nobody,
                                        // and later respawns. killPlayer then reuses timer as a
                                        // millisecond timestamp.
                                        players[i].timer += 1;
                                        if (players[i].timer > 3000 / 70) {
                                            players[i].health = 0;
                                            killPlayer(players[i], -1);
                                        }
                                    } else {
                                        players[i].timer = 0;
                                    }
                                    players[i].lastX = players[i].x;
                                    players[i].lastY = players[i].y;
                                    // Brings aimAngle back into 0 to 359 after the additions
                                    // above; one step is enough while a tick moves it by less than
                                    // a full turn.
                                    if (players[i].aimAngle >= 360) {
                                        players[i].aimAngle -= 360;
                                    } else if (players[i].aimAngle < 0) {
                                        players[i].aimAngle += 360;
                                    }
                                    players[i].direction = Actor.frameForAngle(players[i].aimAngle);
                                    players[i].state = 1; //AI only drives forwards
                                    // movePlayer is only called for a non-zero speed, so a stopped
                                    // AI gets speed 1 to start moving.
                                    if (players[i].speed == 0) {
                                        players[i].speed = 1;
                                    }
                                    // Picks a random weapon each tick, rerolling for one with no
                                    // ammo, for weapon 1 on a 1-in-5 roll while slower than 15,
                                    // and for weapon 6 while its EMP is active. Some weapon must
                                    // have ammo, or this loop never ends.
                                    do {
                                        players[i].weaponType = ((byte) (Main.random() % 7));
                                    } while (ammo[i][players[i].weaponType] == 0 |
                                            (players[i].weaponType == 1 && Main.random() % 5 == 4 && Math.abs(players[i].speed) < 15) |
                                            (players[i].weaponType == 6 && players[i].empActive));
                                }

                                //steering of the human player
                                if (i == 0 && !players[0].stunned) {
                                    // Human steering: one step along the headings table per
                                    // getTurnDelay() ms. Left while driving forward, or right in
                                    // reverse, moves to the next entry, e.g. 0 to 337 or 23 to 0
                                    // through the repeated 0 at the end; the other way moves to
                                    // the previous entry, searching from index 1 so 0 maps to 23.
                                    // An aimAngle not in the table gives no turn.
                                    if (timeBefore - lastTurnTime > players[0].getTurnDelay()) {
                                        lastTurnTime = timeBefore;
                                        short[] headings = new short[]{0, 337, 315, 293, 270, 247, 225, 203, 180, 157, 135, 113, 90, 69, 45, 23, 0};
                                        if ((Main.leftPressed && players[0].speed >= 0) | (Main.rightPressed && players[0].speed < 0)) {
                                            for (int j = 0; j < headings.length; j++) {
                                                if (players[0].aimAngle == headings[j]) {
                                                    players[0].aimAngle = headings[j + 1];
                                                    break;
                                                }
                                            }
                                            players[0].direction = Actor.frameForAngle(players[0].aimAngle);
                                        } else if ((Main.rightPressed && players[0].speed >= 0) | (Main.leftPressed && players[0].speed < 0)) {
                                            for (int j = 1; j < headings.length; j++) {
                                                if (players[0].aimAngle == headings[j]) {
                                                    players[0].aimAngle = headings[j - 1];
                                                    break;
                                                }
                                            }
                                            players[0].direction = Actor.frameForAngle(players[0].aimAngle);
                                        }
                                    }
                                }
                                // During boost (state 2) stage cycles 0 to 3, one step per tick.
                                if (players[i].state == 2) {
                                    players[i].stage++;
                                    if (players[i].stage > 3) {
                                        players[i].stage = 0;
                                    }
                                }
                                // A stopped vehicle skips movement and only takes up its aim as
                                // facing.
                                if (players[i].speed != 0) {
                                    movePlayer(players[i]);
                                } else {
                                    players[i].setFacing(players[i].aimAngle);
                                }
                                boolean updateHealth = false;
                                boolean updateEnergy = false;
                                // A positive altitude means a jump. While rising it counts up and
                                // drains shields, then it runs down to 0 and the vehicle lands.
                                if (players[i].altitude > 0) {
                                    // Boosting in the air adds a move at half speed along
                                    // aimAngle.
                                    if (players[i].state == 2) {
                                        Main.polarToDelta(players[i].aimAngle, players[i].speed / 2);
                                        players[i].x += Main.deltaX;
                                        players[i].y += Main.deltaY;
                                    }
                                    if (players[i].rising) {
                                        // Altitude climbs while 10 or less, so it tops out at 11.
                                        // An AI stops rising there; the human's rising stays set
                                        // at the top until the jump key is released or shields run
                                        // out.
                                        if (players[i].altitude <= 10) {
                                            players[i].altitude++;
                                        } else {
                                            if (i > 0) {
                                                players[i].rising = false;
                                            }
                                        }
                                        // Each rising tick costs a shield point, and the human's
                                        // shield bar is redrawn for it.
                                        shields[i]--;
                                        if (i == 0) {
                                            updateHealth = true;
                                        }
                                        // Empty shields, or the human letting go of the jump,
                                        // start the descent.
                                        if (shields[i] == 0 | (i == 0 && !jumpOn)) {
                                            players[i].rising = false;
                                        }
                                    } else {
                                        // The human's first descending tick clears jumpOn and
                                        // plays sound 5 once.
                                        if (i == 0 && jumpOn) {
                                            jumpOn = false;
                                            if (Main.soundOn) {
                                                Main.soundPlayer.playSound(5, 1);
                                            }
                                        }
                                        players[i].altitude--;
                                        if (players[i].altitude == 0) {
                                            // Landing on a block or hazard kills with no frag;
                                            // otherwise damageTargets with source -1 kills an
                                            // unshielded vehicle landed on, crediting the jumper,
                                            // or kills the jumper if that one is shielded. The
                                            // speed penalty then compares aimAngle with the random
                                            // driftHeading: a difference from 46 to 135 halves
                                            // speed, e.g. drift 0 and aim 90, and above 135 speed
                                            // drops to 1.
                                            if (blockedByTerrain(players[i])) {
                                                players[i].health = 0;
                                                killPlayer(players[i], -1);
                                            } else {
                                                damageTargets(players[i].x, players[i].y, players[i].width, players[i].height,
                                                        -1, i, 1, players[i], true);
                                                int difference = Math.abs(players[i].driftHeading - players[i].aimAngle);
                                                if (difference > 45 && difference <= 135) {
                                                    players[i].speed /= 2;
                                                    if (players[i].speed == 0) {
                                                        players[i].speed = 1;
                                                    }
                                                } else if (difference > 135) {
                                                    players[i].speed = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Every third tick (stepCounter 0, 1, 2, then reset) regenerates
                                // one energy up to 280 and one shield up to 168 and asks for both
                                // bars to be redrawn.
                                players[i].stepCounter++;
                                if (players[i].stepCounter > 2) {
                                    players[i].stepCounter = 0;
                                    if (energy[i] < 280) {
                                        energy[i]++;
                                    }
                                    if (shields[i] < 168) { //restore shields
                                        shields[i]++;
                                    }
                                    updateHealth = true;
                                    updateEnergy = true;
                                }
                                // Boost costs one energy per tick, a net loss of two points every
                                // three ticks with regeneration.
                                if (players[i].state == 2) {
                                    energy[i]--;
                                    if (i == 0) {
                                        updateEnergy = true;
                                    }
                                    if (energy[i] == 0 | (i == 0 && !boostOn)) {
                                        players[0].state = 1;
                                    }
                                }

                                //redraw interface if required
                                if (updateHealth) {
                                    Main.gameScreen.refreshShieldBar();
                                }
                                if (updateEnergy) {
                                    Main.gameScreen.refreshEnergyBar();
                                }

                                //update state of toggleable equipment
                                if (players[i].shieldActive) {
                                    // Timed equipment, measured from the tick's time: a shield
                                    // lasts 10 s from shieldTime (spawn protection backdates it by
                                    // 7 s, leaving 3 s), an EMP 10 s from chargeStart and a stun 5
                                    // s from stunTime.
                                    if (timeBefore - players[i].shieldTime > 10000) {
                                        players[i].shieldActive = false;
                                    }
                                }
                                if (players[i].empActive) {
                                    if (timeBefore - players[i].chargeStart > 10000) {
                                        players[i].empActive = false;
                                    }
                                }
                                if (players[i].stunned) {
                                    if (timeBefore - players[i].stunTime > 5000) {
                                        players[i].stunned = false;
                                    }
                                }
                            } else if (players[i].dead && timeBefore - players[i].timer > 70) { //death animation
                                // While dead, timer holds the last frame time and stage counts
                                // frames every 70-plus ms. Respawn is allowed after 6 frames, or
                                // after 15 when altitude is -1, the mark movePlayer leaves on a
                                // vehicle that left the level.
                                players[i].timer = timeBefore;
                                players[i].stage++;
                                boolean canRespawn = false;
                                if (players[i].altitude != -1 && players[i].stage >= 6) {
                                    canRespawn = true;
                                } else if (players[i].altitude == -1 && players[i].stage >= 15) {
                                    canRespawn = true;
                                }
                                if (canRespawn) {
                                    players[i].dead = false;
                                    // A track the vehicle was laying is cut so the next one does
                                    // not join it.
                                    if (players[i].trailing) { //cut the trail
                                        trails.addElement(new short[]{-1});
                                    }
                                    if (Main.gameMode == 2) { //a team scores when the other team is wiped out
                                        players[i].dead = false;
                                        // Mode 2 has no single respawns: the round resets only
                                        // when a team has no active player left. Both checks can
                                        // pass in the same tick, and then both teams score.
                                        boolean roundStatus = false;
                                        boolean containsRed = false;
                                        for (int j = 0; j < Main.playerCount; j++) {
                                            if (!players[j].inactive && players[j].team == 0) {
                                                containsRed = true;
                                                break;
                                            }
                                        }
                                        if (!containsRed) {
                                            if (!Main.backgroundMode) Main.gameScreen.addConsoleLine("BLUE TEAM SCORES");
                                            GameScreen.bannerState = 1;
                                            teamScores[1]++;
                                            roundStatus = true;
                                        }
                                        boolean containsBlue = false;
                                        for (int j = 0; j < Main.playerCount; j++) {
                                            if (!players[j].inactive && players[j].team == 1) {
                                                containsBlue = true;
                                                break;
                                            }
                                        }
                                        if (!containsBlue) {
                                            if (!Main.backgroundMode) Main.gameScreen.addConsoleLine("RED TEAM SCORES");
                                            GameScreen.bannerState = 0;
                                            teamScores[0]++;
                                            roundStatus = true;
                                        }
                                        Main.gameScreen.setScore(teamScores[players[0].team]);
                                        // After a score the banner stays for 2 s, all projectiles
                                        // are dropped by resetting the count, and every player
                                        // respawns; continue moves on to the next player.
                                        if (roundStatus) {
                                            Main.gameScreen.repaint();
                                            Main.gameScreen.serviceRepaints();
                                            try {
                                                Thread.sleep(2000);
                                            } catch (InterruptedException ne) {
                                            }
                                            projectileCount = 0; //scrap leftover projectiles
                                            for (int j = 0; j < Main.playerCount; j++) {
                                                if (players[j].trailing) {
                                                    trails.addElement(new short[]{-1});
                                                }
                                                spawnPlayer(j, players[j].ai);
                                            }
                                            continue;
                                        }
                                        GameScreen.bannerState = -1;
                                        continue;
                                    }
                                    // The human respawns right after the animation. An AI falls
                                    // through: dead is now false while it stays inactive, so the
                                    // next branch respawns it 5 s after the death time that
                                    // killPlayer stored in timer.
                                    if (!players[i].ai) {
                                        spawnPlayer(i, players[i].ai);
                                    }
                                }
                            } else if (Main.gameMode != 2 && players[i].ai && !players[i].dead) {
                                // In background mode AI come back at once.
                                if (Main.backgroundMode | timeBefore - players[i].timer > 5000) { //spawn AI after delay
                                    spawnPlayer(i, players[i].ai);
                                }
                            } else if (Main.gameMode == 2 && i == 0) {
                                // In mode 2 the human out of play steers the camera 5 pixels per
                                // tick, one direction per tick in the order left, right, up, down.
                                if (Main.leftPressed) {
                                    cameraX -= 5;
                                } else if (Main.rightPressed) {
                                    cameraX += 5;
                                } else if (Main.keyUp) {
                                    cameraY -= 5;
                                } else if (Main.keyDown) {
                                    cameraY += 5;
                                }
                            }
                        }
                        // Explosion effects are reused projectile objects whose heading counts
                        // frames: a new frame every 70-plus ms, removal after frame 5, and i -= 1
                        // re-checks the slot that removeElementAt filled with the next element.
                        for (int i = 0; i < effects.size(); i++) { //explosion animations
                            Vehicle vex = ((Vehicle) effects.elementAt(i));
                            if (timeBefore - vex.spawnTime > 70) {
                                vex.spawnTime = timeBefore;
                                vex.heading++;
                                if (vex.heading >= 6) {
                                    vex = null;
                                    effects.removeElementAt(i);
                                    i -= 1;
                                }
                            }
                        }
                        // Any entry reaching the frag limit ends the round with result 1, whether
                        // it is a team's or a player's score.
                        for (int i = 0; i < teamScores.length; i++) { //required frags
                            if (teamScores[i] >= Main.fragLimit) {
                                gameResult = 1;
                            }
                        }
                        // Drawing happens only while the round goes on. In background mode the
                        // game is drawn once into an off-screen image shown through fadeOut, then
                        // redrawn into it at most every 3 s; otherwise serviceRepaints waits for
                        // the paint, so drawing time counts as work.
                        if (gameResult == -1) { //nothing happened
                            if (Main.backgroundMode) {
                                if (GameScreen.backgroundImage == null) {
                                    GameScreen.backgroundImage = Image.createImage(Main.screenWidth, Main.screenHeight);
                                    Graphics grp = GameScreen.backgroundImage.getGraphics();
                                    grp.setColor(0);
                                    grp.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
                                    Main.gameScreen.drawGame(GameScreen.backgroundImage.getGraphics());
                                    Main.display.setCurrent(Main.gameScreen);
                                    Main.gameScreen.fadeOut(Main.gameScreen);
                                } else {
                                    if (System.currentTimeMillis() - Main.lastBackgroundRepaint > 3000) {
                                        Main.lastBackgroundRepaint = System.currentTimeMillis();
                                        Main.gameScreen.drawGame(GameScreen.backgroundImage.getGraphics());
                                        Main.gameScreen.repaint();
                                    }
                                }
                            } else { //default
                                Main.gameScreen.repaint();
                                Main.gameScreen.serviceRepaints();
                            }
                            // Measured only after a full tick, so a tick that ended the round
                            // leaves it at 0.
                            timeSpentWorking = System.currentTimeMillis() - timeBefore;
                        }
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getClass() + " cought in game cycle");
                }
            } while (timeSpentWorking >= 70 && !skipFrame && gameResult == -1);
            // At least 1 ms even when the work ran past the 70 ms slot.
            timeSpentResting = 70 - timeSpentWorking;
            if (timeSpentResting <= 0) {
                timeSpentResting = 1;
            }
            try {
                Thread.sleep(timeSpentResting);
            } catch (InterruptedException ne) {
            }
        } while (gameResult == -1);
        switch (gameResult) {
            case 0: {
                Main.gameScreen.fadeIn(Main.gameScreen);
                boolean showedResult = false;
                if (Main.challengeMode) {
                    // Challenge score gain: 100 per point in teamScores[0] minus the round's
                    // seconds, not below 0, e.g. 12 points in 300 s add 900; a cheated round adds
                    // exactly 1.
                    long calculation = (long) (teamScores[0] * 100) - (System.currentTimeMillis() - Main.roundStartTime) / 1000;
                    if (calculation < 0) {
                        calculation = 0;
                    }
                    if (Main.cheated) {
                        calculation = 1;
                    }
                    Main.challengeScore = ((int) (Main.challengeScore + calculation));
                    // A positive total goes into the high scores and is shown after endGame, using
                    // a text file loaded just for this and released right after.
                    if (Main.challengeScore > 0) {
                        SaveStore.updateHighScores(Main.challengeScore, Main.playerName);
                        showedResult = true;
                    }
                }
                main.endGame();
                if (showedResult) {
                    TextLoader.loadTextFile(Main.resourceClass, "/text_vyhra.txt");
                    main.showInfo("INFO", TextLoader.victoryTextB + Main.challengeScore + ".", 1, 1);
                    TextLoader.victoryTextA = null;
                    TextLoader.victoryTextB = null;
                    TextLoader.victoryTextC = null;
                    System.gc();
                }
                break;
            }
            case 1:
                // Result 1 shows the results screen; resultKeyTime records when it appeared.
                GameScreen.resultKeyTime = System.currentTimeMillis();
                GameScreen.screenState = 2;
                Main.gameScreen.repaint();
                break;
            case 2: {
                // Result 2 runs this object again on a new top-priority thread; its startRound
                // waits until loopFinished is set below.
                Thread g = new Thread(this);
                g.setPriority(Thread.MAX_PRIORITY);
                g.start();
                break;
            }
            default:
                break;
        }
        // Set last, so a waiting startRound goes on only once this thread has no more round work
        // to do.
        loopFinished = true;
        System.out.println("konec");
    }

    /**
     * Builds the four challenge info lines: map name (quoted unless from a save), mode, player
     * count and frag limit. Modes 0 to 4 append their name to the second line; any other mode
     * leaves only its label.
     */
    public String[] buildHudLines() {
        String levelName;
        if (fromSave) {
            levelName = Main.savedLevelName;
        } else {
            levelName = "'" + TextLoader.levelNames[Main.levelNumber - 1] + "'";
        }
        String[] allLines = {TextLoader.hudMapLabel + ": " + levelName, TextLoader.hudModeLabel + ": ", TextLoader.hudPlayersLabel + ": " + Main.playerCount,
        TextLoader.hudFragsLabel + ": " + Main.fragLimit};
        switch (Main.gameMode) {
            case 0:
                allLines[1] += TextLoader.deathmatchName;
                break;
            case 1:
                allLines[1] += TextLoader.teamDeathmatchName;
                break;
            case 2:
                allLines[1] += TextLoader.clanWarName;
                break;
            case 3:
                allLines[1] += TextLoader.captureTheFlagName;
                break;
            case 4:
                allLines[1] += TextLoader.babaName;
                break;
            default:
        }
        return allLines;
    }

    /**
     * Pickup kinds locked in challenge mode by level: level 1 allows only 1000 and 1001, level 2
     * up to 1002, 3 up to 1004, 4 up to 1005, 5 up to 1006, level 6 all but 1007, and later levels
     * everything. 1000 is never locked.
     */
    public boolean isLockedItem(int pickupItem) {
        boolean noshow = false;
        switch (Main.levelNumber) {
            case 1: if (pickupItem > 1001) noshow = true; break;
            case 2: if (pickupItem > 1002) noshow = true; break;
            case 3: if (pickupItem > 1004) noshow = true; break;
            case 4: if (pickupItem > 1005) noshow = true; break;
            case 5: if (pickupItem > 1006) noshow = true; break;
            case 6: if (pickupItem == 1007) noshow = true; break;
            default:
        }
        return noshow;
    }

    /**
     * Returns the closest player on another team and leaves the vector from index's centre to that
     * player's centre in Main.deltaX/deltaY. The search starts at player 0 and checks slots from
     * 1: a candidate wins when the current choice shares index's team or the candidate is closer
     * by squared distance. Player 0 stays the answer when no candidate qualifies, including when
     * index is inactive, even if 0 is a teammate or index itself.
     */
    public int findNearestPlayer(int index) {
        int target = 0;
        Main.deltaX = 0;
        Main.deltaY = 0;
        for (int i = 1; i < Main.playerCount; i++) {
            if (i != players[index].index && players[index].team != players[i].team && !players[index].inactive) {
                Main.deltaX = (short) ((players[target].x + players[target].width / 2) - (players[index].x + players[index].width / 2));
                Main.deltaY = (short) ((players[target].y + players[target].height / 2) - (players[index].y + players[index].height / 2));
                int nx = (players[index].x + players[index].width / 2) - (players[i].x + players[i].width / 2);
                int ny = (players[index].y + players[index].height / 2) - (players[i].y + players[i].height / 2);
                if ((players[index].team == players[target].team) | (nx * nx + ny * ny < Main.deltaX * Main.deltaX + Main.deltaY * Main.deltaY)) {
                    target = i;
                }
            }
        }
        Main.deltaX = (short) ((players[target].x + players[target].width / 2) - (players[index].x + players[index].width / 2));
        Main.deltaY = (short) ((players[target].y + players[target].height / 2) - (players[index].y + players[index].height / 2));
        return target;
    }

    /**
     * Runs one vehicle's physics tick: slide handling, speed change by state, tick(), the move by
     * velocity, then, on the ground only, terrain and vehicle collisions, pickups, tyre tracks,
     * flag and hill rules and the out-of-level check. The old position is kept so a blocked move
     * can be undone.
     */
    public void movePlayer(Actor act) {
        // slideTicks is -1 when the vehicle is not sliding. A slide lasts 20 ticks, and the speed
        // penalty afterwards depends on how far the heading turned from driftHeading.
        if (act.slideTicks != -1) { //slide over the ground
            // A boost during the slide adds a half-speed move along aimAngle; the speed penalty at
            // its end works like the one after a jump landing.
            if (act.state == 2) {
                Main.polarToDelta(act.aimAngle, act.speed / 2);
                act.x += Main.deltaX;
                act.y += Main.deltaY;
            }
            act.slideTicks++;
            if (act.slideTicks > 20) {
                act.slideTicks = -1; //slide over
                int difference = Math.abs(act.driftHeading - act.aimAngle);
                if (difference > 45 && difference <= 135) {
                    act.speed /= 2;
                    if (act.speed == 0) {
                        act.speed = 1;
                    }
                } else if (difference > 135) {
                    act.speed = 1;
                }
            }
        }
        // State -2 loses one speed point per tick and calls tick() only after more than six ticks
        // in that state.
        if (act.state == -2) {
            act.speed--;
            act.handbrakeTicks++;
            if (act.handbrakeTicks > 6) {
                act.tick();
            }
        } else {
            switch (act.state) {
                case -1:
                    // Reversing: moving forward it brakes 6 per tick and, on hitting exactly 0,
                    // goes to -1; going backwards it adds -2 while above -22 (30 * 3 / 4 in
                    // integers), so from -1 it ends at -23.
                    if (act.speed > 0) {
                        act.speed -= 6; //brake
                        if (act.speed == 0) {
                            act.speed = -1; //goes into reverse when it stops
                        }
                    } else {
                        if (act.speed > -30 * 3 / 4) {
                            act.speed -= 2; //reverse at a lower top speed
                        }
                    }
                    break;
                case 0:
                    // Coasting: forward speed drops 2 per tick, reverse speed 1.
                    if (act.speed > 0) {
                        act.speed -= 2;
                    } else if (act.speed < 0) {
                        act.speed++;
                    }
                    break;
                case 1:
                    // Driving: reverse speed recovers 4 per tick, skipping 0; forward it gains 4
                    // up to 30, but the human holding a turn key instead loses one every third
                    // tick.
                    if (act.speed < 0) {
                        act.speed += 4;
                        if (act.speed == 0) {
                            act.speed = 1;
                        }
                    } else {
                        if (act.index == 0 && (Main.leftPressed | Main.rightPressed)) { //slow down while the player steers
                            act.brakeTicks++;
                            if (act.brakeTicks > 2) {
                                act.speed--;
                                act.brakeTicks = 0;
                            }
                        } else {
                            act.speed += 4;
                            if (act.speed > 30) {
                                act.speed = 30;
                            }
                        }
                    }
                    break;
                case 2:
                    // Boost gains 6 per tick while below 60, so it can stop a little above, e.g.
                    // 58 becomes 64.
                    if (act.speed < 30 * 2) {
                        act.speed += 6;
                        if (act.speed == 0) {
                            act.speed = 1;
                        }
                    }
                    break;
                default:
                    break;
            }
            act.tick();
        }
        act.setFacing(act.aimAngle);
        boolean collidedWithWall = false;
        short ox = act.x;
        short oy = act.y;
        act.x += act.velocityX;
        act.y += act.velocityY;
        // Collisions, pickups and objectives apply only when altitude is 0, meaning the
        // vehicle is not mid-jump.
        if (act.altitude == 0) {
            // Blocks and hazards stop the move outright. Touching another vehicle rams it with
            // damage; an AI with shields left then jumps on a 1-in-3 roll instead of stopping,
            // otherwise the move is undone and state -2 stops dead while other states bounce.
            if (blockedByTerrain(act)) {
                act.x = ox;
                act.y = oy;
                collidedWithWall = true;
            } else if (damageTargets(act.x, act.y, act.width, act.height, act.kind, act.index, 1, act, true)) {
                if (act.ai && shields[act.index] > 0 && Main.random() % 3 == 2) {
                    beginJump(act.index);
                } else {
                    act.x = ox;
                    act.y = oy;
                    if (act.state == -2) {
                        act.state = 0;
                        act.speed = 0;
                    } else {
                        collidedWithWall = true;
                    }
                }
            }
            if (collidedWithWall) {
                // Bounce: speed reverses at two thirds with integer truncation, e.g. 30 becomes
                // -20 and 7 becomes -4.
                act.speed = ((short) (act.speed * 2 / -3)); //bounce back
                if (act.state == -2) {
                    act.state = 0;
                }
            }
            collectPickups(act);
            if (act.index == 0) { //tyre tracks of the human player
                // The human lays tracks while coasting, turning, or moving against the driven
                // state (speed and state of opposite sign, as when braking). Every third such tick
                // adds a pair of marks 30 pixels left and right of the centre, one velocity step
                // back.
                if (act.state == 0 | (act.index == 0 &&
                        (Main.leftPressed | Main.rightPressed | act.speed * act.state < 0))) {
                    act.trailing = true;
                    act.trailTicks++;
                    if (act.trailTicks > 2) {
                        act.trailTicks = 0;
                        short[] nz = new short[4];
                        Main.polarToDelta(act.aimAngle - 90, 30);
                        nz[0] = (short) (act.x + act.width / 2 - act.velocityX + Main.deltaX - 0);
                        nz[1] = (short) (act.y + act.height / 2 - act.velocityY + Main.deltaY - 0);
                        Main.polarToDelta(act.aimAngle + 90, 30);
                        nz[2] = (short) (act.x + act.width / 2 - act.velocityX + Main.deltaX - 0);
                        nz[3] = (short) (act.y + act.height / 2 - act.velocityY + Main.deltaY - 0);
                        trails.addElement(nz);
                        // With more than seven entries the oldest goes, plus a break marker that
                        // would then lead the list.
                        int limit = 7;
                        if (trails.size() > limit) {
                            trails.removeElementAt(0);
                            if (((short[]) trails.elementAt(0))[0] == -1) {
                                trails.removeElementAt(0);
                            }
                        }
                    }
                } else {
                    // Leaving the tracking state writes one break marker.
                    if (act.trailing) {
                        act.trailing = false;
                        trails.addElement(new short[]{-1});
                    }
                }
            }
            // A CTF AI reaching its patrol point (a 20 by 20 box around it) moves to the next one,
            // turning round at either end, e.g. with four points index 3 goes to 4, flips to
            // backward and lands on 2. Fewer than two points would leave the index out of range.
            if (act.ai && Main.gameMode == 3 && rectsOverlap(act.x, act.y, act.width, act.height,
                    flagSpawns[act.waypointIndex][0] - 10, flagSpawns[act.waypointIndex][1] - 10, 20, 20)) {
                //next patrol point
                if (act.waypointForward) {
                    act.waypointIndex++;
                    if (act.waypointIndex > flagSpawns.length - 1) {
                        act.waypointForward = false;
                        act.waypointIndex -= 2;
                    }
                } else {
                    act.waypointIndex--;
                    if (act.waypointIndex < 0) {
                        act.waypointForward = true;
                        act.waypointIndex += 2;
                    }
                }
            }
            if (Main.gameMode == 3) {
                // A free flag touched by its own team goes back to base unless already there;
                // touched by the other team it is picked up. Outside background mode each event
                // shows a banner and holds the thread for 2 s.
                for (int i = 0; i < 2; i++) {
                    if (flagHolders[i] == -1 && rectsOverlap(act.x, act.y, act.width, act.height, flagX[i] - GameScreen.flagWidth / 2,
                            flagY[i] - GameScreen.flagHeight / 2, GameScreen.flagWidth, GameScreen.flagHeight)) {
                        if (act.team == i) {
                            if (i == 0) {
                                if (flagX[0] != flagSpawns[0][0] || flagY[0] != flagSpawns[0][1]) {
                                    flagX[0] = flagSpawns[0][0];
                                    flagY[0] = flagSpawns[0][1];
                                    if (!Main.backgroundMode) {
                                        Main.gameScreen.addConsoleLine("RED FLAG RETURNED");
                                        GameScreen.bannerState = 4;
                                        Main.gameScreen.repaint();
                                        Main.gameScreen.serviceRepaints();
                                        try { Thread.sleep(2000); } catch (Exception ex) { }
                                    }
                                }
                            } else { //blue flag
                                if (flagX[1] != flagSpawns[flagSpawns.length - 1][0] || flagY[1] != flagSpawns[flagSpawns.length - 1][1]) {
                                    flagX[1] = flagSpawns[flagSpawns.length - 1][0];
                                    flagY[1] = flagSpawns[flagSpawns.length - 1][1];
                                    if (!Main.backgroundMode) {
                                        Main.gameScreen.addConsoleLine("BLUE FLAG RETURNED");
                                        GameScreen.bannerState = 5;
                                        Main.gameScreen.repaint();
                                        Main.gameScreen.serviceRepaints();
                                        try { Thread.sleep(2000); } catch (Exception ex) { }
                                    }
                                }
                            }
                        } else {
                            flagHolders[i] = act.index;
                            if (!Main.backgroundMode) {
                                if (i == 0) {
                                    Main.gameScreen.addConsoleLine("RED FLAG TAKEN");
                                } else {
                                    Main.gameScreen.addConsoleLine("BLUE FLAG TAKEN");
                                }
                                GameScreen.bannerState = 2 + i;
                                Main.gameScreen.repaint();
                                Main.gameScreen.serviceRepaints();
                                try { Thread.sleep(2000); } catch (Exception ex) { }
                            }
                        }
                    }
                }
                // Captures: bringing red's flag into the waypointSize square at blue's base scores
                // for blue, and the reverse for red. The carried flag resets to its own base, and
                // the shown score updates only when the carrier is on the human's team.
                if (flagHolders[0] == act.index && rectsOverlap(act.x, act.y, act.width, act.height,
                        flagSpawns[flagSpawns.length - 1][0] - GameScreen.waypointSize / 2,
                        flagSpawns[flagSpawns.length - 1][1] - GameScreen.waypointSize / 2, GameScreen.waypointSize, GameScreen.waypointSize)) {
                    //red flag brought to the blue base
                    teamScores[1]++;
                    if (act.team == players[0].team) {
                        Main.gameScreen.setScore(teamScores[1]);
                    }
                    flagHolders[0] = -1;
                    flagX[0] = flagSpawns[0][0];
                    flagY[0] = flagSpawns[0][1];
                    if (!Main.backgroundMode) {
                        Main.gameScreen.addConsoleLine("BLUE TEAM SCORES");
                        GameScreen.bannerState = 1;
                        Main.gameScreen.repaint();
                        Main.gameScreen.serviceRepaints();
                        try { Thread.sleep(2000); } catch (Exception ex) { }
                    }
                } else if (flagHolders[1] == act.index && rectsOverlap(act.x, act.y, act.width, act.height,
                        flagSpawns[0][0] - GameScreen.waypointSize / 2,
                        flagSpawns[0][1] - GameScreen.waypointSize / 2, GameScreen.waypointSize, GameScreen.waypointSize)) {
                    teamScores[0]++;
                    if (act.team == players[0].team) {
                        Main.gameScreen.setScore(teamScores[0]);
                    }
                    flagHolders[1] = -1;
                    flagX[1] = flagSpawns[flagSpawns.length - 1][0];
                    flagY[1] = flagSpawns[flagSpawns.length - 1][1];
                    if (!Main.backgroundMode) {
                        Main.gameScreen.addConsoleLine("RED TEAM SCORES");
                        GameScreen.bannerState = 0;
                        Main.gameScreen.repaint();
                        Main.gameScreen.serviceRepaints();
                        try { Thread.sleep(2000); } catch (Exception ex) { }
                    }
                }
            } else if (Main.gameMode == 4 && hill.kind != -1
                    && rectsOverlap(act.x, act.y, act.width, act.height, hill.x, hill.y, GameScreen.focusWidth, GameScreen.focusHeight)) {
                // Mode 4: a vehicle touching a free hill claims it; kind -1 marks it held.
                hill.kind = -1;
                act.holdsHill = true;
            }

            //die from driving out of the level
            boolean inside = false;
            // Being inside any walls rectangle counts as being in the level. Leaving all of them
            // kills the vehicle with killer -10, so no frag is credited. An AI instead gets a
            // 1-in-3 chance to jump.
            for (int i = 0; i < walls.length; i++) {
                // The test counts a vehicle whose box still touches a wall's left or top edge as
                // inside, since x may be up to its width left of the wall.
                if ((act.x >= walls[i][0] - act.width) && (act.x <= walls[i][2] && act.y >= walls[i][1] - act.height) &&
                        (act.y <= walls[i][3])) {
                    inside = true;
                }
            }
            if (!inside) {
                if (act.ai && (Main.random() % 3 == 2)) {
                    beginJump(act.index);
                } else {
                    act.health = 0;
                    // Altitude -1 marks this kind of death, which gives a 15-frame death animation
                    // instead of 6.
                    act.altitude = -1;
                    killPlayer(act, -10);
                    if (!Main.backgroundMode) {
                        Main.gameScreen.addConsoleLine("'" + playerNames[act.index] + "' has drown himself.");
                    }
                }
            }
        }
    }

    /**
     * True only when the team's flag is not carried and lies exactly on its base point, the first
     * flag point for team 0 and the last for team 1; any other team index gives false.
     */
    public boolean isFlagAtBase(int teamIndex) {
        return flagHolders[teamIndex] == -1 && ((teamIndex == 0 && flagX[0] == flagSpawns[0][0] && flagY[0] == flagSpawns[0][1]) |
                (teamIndex == 1 && flagX[1] == flagSpawns[flagSpawns.length - 1][0] && flagY[1] == flagSpawns[flagSpawns.length - 1][1]));
    }

    /**
     * Starts a jump in a random heading. altitude counts up while rising is set,
     * then counts down in run(); collisions resume at 0.
     */
    public void beginJump(int index) {
        // driftHeading is what the landing compares with aimAngle to set the speed penalty.
        players[index].driftHeading = players[index].randomHeading();
        players[index].altitude = 1;
        players[index].rising = true;
        if (players[index].trailing) { //disconnect trail if necessary
            trails.addElement(new short[]{-1});
            players[index].trailing = false;
        }
    }

    /**
     * Moves one projectile and resolves its hits.
     */
    public void updateProjectile(Vehicle vh) {
        long timeBefore = System.currentTimeMillis();
        // Homing missiles (kind 52) reuse spawnTime as a steering timer: every 210-plus ms they
        // pick the nearest player other than the owner, active or not, and turn 22 degrees, up
        // when the target's angle is larger than the heading and down otherwise, wrapping into 0
        // to 359.
        if (vh.kind == 52 && timeBefore - vh.spawnTime > 70 * 3) {
            //steer towards the nearest player
            vh.spawnTime = timeBefore;
            int target = -1;
            int e = 0, steer = 0;
            for (int i = 0; i < Main.playerCount; i++) {
                if (i != vh.owner) {
                    if (target == -1) {
                        target = i;
                    } else {
                        int ax = players[target].x - vh.x;
                        int ay = players[target].y - vh.y;
                        int nx = vh.x - players[i].x;
                        int ny = vh.y - players[i].y;
                        if (nx * nx + ny * ny < ax * ax + ay * ay) {
                            target = i;
                        }
                    }
                }
            }
            if (target != -1) {
                if (angleTo(players[target].x - vh.x, players[target].y - vh.y) > vh.heading) {
                    vh.heading += 22;
                    if (vh.heading >= 360) {
                        vh.heading -= 360;
                    }
                } else {
                    vh.heading -= 22;
                    if (vh.heading < 0) {
                        vh.heading += 360;
                    }
                }
            }
        }
        if (vh.kind == 50 || vh.kind == 52 || vh.kind == 55) {
            // Rockets, homing missiles and flames speed up in steps of 3 to 60, with the per-tick
            // step worked out anew for the new speed.
            if (vh.speed < 30 * 2) {
                vh.speed += 3;
                if (vh.kind != 52) {
                    vh.updateStep();
                }
            }
            // A homing missile's heading changes, so its step and sprite frame are worked out
            // again every tick.
            if (vh.kind == 52) {
                vh.updateStep();
                vh.sprite = Actor.frameForAngle(vh.heading);
            }
            vh.x += vh.stepX;
            vh.y += vh.stepY;
        }
        // Mines (51) are harmless for their first 500 ms, then explode on any vehicle, the owner
        // included.
        if (vh.kind == 51) {
            if (timeBefore - vh.spawnTime < 500) { //not armed yet
                return;
            }
            if (damageTargets(vh.x, vh.y, vh.width, vh.height, vh.kind, vh.owner, 2, null, false)) {
                removeProjectile(vh.slot, true);
            }
        } else if (vh.kind == 54) {
            // Kind 54 also waits 500 ms, then affects whoever touches it each tick without being
            // removed here.
            if (timeBefore - vh.spawnTime < 500) {
                return;
            }
            damageTargets(vh.x, vh.y, vh.width, vh.height, vh.kind, vh.owner, 2, null, false);
        } else if (vh.kind == 55) {
            // Flames (55) hurt every tick; spawnTime, once reset to 0, serves as a tick counter
            // from 0 to 2, so the sprite advances every third tick and the flame goes at sprite 4.
            damageTargets(vh.x, vh.y, vh.width, vh.height, vh.kind, vh.owner, 2, null, false);
            vh.spawnTime += 1;
            if (vh.spawnTime > 2) {
                vh.spawnTime = 0;
                vh.sprite++;
                if (vh.sprite >= 4) {
                    removeProjectile(vh.slot, false);
                }
            }
        } else {
            // Other projectiles explode on a vehicle or hazard; off screen they are dropped
            // silently once their position is outside every wall.
            if (damageTargets(vh.x, vh.y, vh.width, vh.height, vh.kind, vh.owner, 2, null, false)) {
                removeProjectile(vh.slot, true);
            } else if (hitsHazard(vh)) { //explode on obstacles
                removeProjectile(vh.slot, true);
            } else if (!Main.gameScreen.isOnScreen(vh.x - cameraX, vh.y - cameraY, vh.width, vh.height)) {
                //off screen - expire once it leaves the level
                boolean inside = false;
                for (int i = 0; i < walls.length; i++) {
                    if ((vh.x >= walls[i][0]) && (vh.x <= walls[i][2] && vh.y >= walls[i][1]) &&
                            (vh.y <= walls[i][3])) {
                        inside = true;
                    }
                }
                if (!inside) {
                    removeProjectile(vh.slot, false);
                }
            }
        }
    }

    /**
     * Centres the rectangle on screen, or three quarters down with the console open (state 0).
     * Only the lower bound 0 is enforced.
     */
    public void centerCamera(int x, int y, int w, int h) {
        cameraX = x + w / 2 - Main.screenWidth / 2;
        cameraY = y + h / 2 - Main.screenHeight / 2;
        if (GameScreen.consoleState == 0) {
            cameraY = y + h / 2 - Main.screenHeight * 3 / 4;
        }
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
    }

    /**
     * Edges are inclusive, so boxes that only touch count as overlapping.
     */
    public boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        if (ax + aw >= bx && ax <= (bx + bw) && ay + ah >= by &&
                ay <= (by + bh)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Treats both objects as circles of half their width around their centres, with offset
     * widening or shrinking the reach, e.g. two 20-wide objects collide closer than 20 pixels
     * apart, or closer than 5 with offset -15. Heights only move the centres.
     */
    public boolean circlesOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh, int offset) {
        int x1 = ax + aw / 2; //centerpoints...
        int y1 = ay + ah / 2;
        int x2 = bx + bw / 2;
        int y2 = by + bh / 2;
        int minDist = aw / 2 + bw / 2 + offset;
        int dx = x1 - x2;
        int dy = y1 - y2;
        if (dx * dx + dy * dy < minDist * minDist) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Block collision uses width for both dimensions, treating blocks as round. Kind-100 blocks
     * shrink the test by 15. Hazards are skipped while altitude is non-zero.
     */
    public boolean blockedByTerrain(Actor act) { //blocks always, hazards only on the ground
        boolean inside = false;
        for (int i = 0; i < blocks.length; i++) {
            int offset = 0;
            if (blocks[i].kind == 100) {
                offset = -15;
            }
            if (circlesOverlap(act.x, act.y, act.width, act.height, blocks[i].x, blocks[i].y, blocks[i].width, blocks[i].width, offset)) {
                inside = true;
                break;
            }
        }
        // A block hit is final; while in the air hazards are not checked.
        if (inside || act.altitude != 0) {
            return inside;
        }
        for (int i = 0; i < hazards.length; i++) {
            if (circlesOverlap(act.x, act.y, act.width, act.height, hazards[i].x, hazards[i].y, hazards[i].width,
                    hazards[i].height, 0)) {
                return true;
            }
        }
        return inside;
    }

    /**
     * Projectiles use a plain box test against hazards, unlike the circle test for vehicles.
     */
    public boolean hitsHazard(Vehicle vh) {
        boolean contact = false;
        for (int i = 0; i < hazards.length; i++) {
            if (rectsOverlap(vh.x, vh.y, vh.width, vh.height, hazards[i].x, hazards[i].y, hazards[i].width,
                    hazards[i].height)) {
                contact = true;
                break;
            }
        }
        return contact;
    }

    /**
     * Tests a box of pickup size at the candidate's position, whatever size the candidate itself
     * has, against square bounds of blocks and the boxes of hazards.
     */
    public boolean isSpawnBlocked(GameObject candidate) { //check blocks and hazards
        boolean blocked = false;

        //blocks
        for (int i = 0; i < blocks.length; i++) {
            if (rectsOverlap(candidate.x, candidate.y, GameScreen.bonusWidth, GameScreen.bonusHeight,
                    blocks[i].x, blocks[i].y, blocks[i].width, blocks[i].width)) {
                blocked = true;
                break;
            }
        }

        //hazards
        for (int i = 0; i < hazards.length; i++) {
            if (rectsOverlap(candidate.x, candidate.y, GameScreen.bonusWidth, GameScreen.bonusHeight,
                    hazards[i].x, hazards[i].y, hazards[i].width, hazards[i].height)) {
                blocked = true;
                break;
            }
        }
        return blocked;
    }

    public void collectPickups(Actor act) {
        // Applies every live pickup the vehicle overlaps. A collected pickup's slot gets the last
        // live one and the loop goes on to the next slot, so the moved pickup is first checked on
        // a later call.
        pickupLoop:
        for (int i = 0; i < pickupCount; i++) {
            if (rectsOverlap(act.x, act.y, act.width, act.height, pickups[i].x, pickups[i].y, GameScreen.bonusWidth, GameScreen.bonusHeight)) {
                switch (pickups[i].kind) {
                    case 1000:
                        ammo[act.index][0] = (byte) Math.min(ammo[act.index][0] + pickups[i].width, 127);
                        break;
                    case 1001:
                        act.health += pickups[i].width;
                        if (act.health > 100) {
                            act.health = 100;
                        }
                        if (act.index == 0) {
                            Main.gameScreen.setHealth(act.health);
                        }
                        break;
                    case 1002:
                        ammo[act.index][1] = (byte) Math.min(ammo[act.index][1] + pickups[i].width, 127);
                        break;
                    case 1003:
                        act.shieldActive = true;
                        act.shieldTime = System.currentTimeMillis();
                        break;
                    case 1004:
                        ammo[act.index][2] = (byte) Math.min(ammo[act.index][2] + pickups[i].width, 127);
                        break;
                    case 1005:
                        ammo[act.index][3] = (byte) Math.min(ammo[act.index][3] + pickups[i].width, 127);
                        break;
                    case 1006:
                        ammo[act.index][4] = (byte) Math.min(ammo[act.index][4] + pickups[i].width, 127);
                        break;
                    case 1007:
                        ammo[act.index][6] = (byte) Math.min(ammo[act.index][6] + pickups[i].width, 127);
                        break;
                    case 1008: {
                        // Weapon 5 is capped at 100 before the byte cast; the other ammo slots
                        // stop at 127, the most a byte holds, so no count wraps.
                        int total = ammo[act.index][5] + pickups[i].width;
                        if (total > 100) {
                            total = 100;
                        }
                        ammo[act.index][5] = ((byte) total);
                        break;
                    }
                    default:
                        break;
                }
                pickups[i] = null;
                if (i != pickupCount - 1) {
                    pickups[i] = pickups[pickupCount - 1]; //move the last pickup into the gap
                }
                pickupCount--;
                lastPickupTime = System.currentTimeMillis();
                // If the human holds weapon 0, it switches to the first weapon from 0 up that has
                // ammo and is not weapon 1; continue pickupLoop keeps that choice, and with none
                // available it falls back to 0.
                if (act.index == 0 && act.weaponType == 0) {
                    do {
                        if (ammo[0][act.weaponType] != 0 && act.weaponType != 1) {
                            continue pickupLoop; //keep the first usable weapon
                        }
                        act.weaponType++;
                    } while (act.weaponType < 7);
                    act.weaponType = 0;
                }
            }
        }
    }

    /**
     * Returns true on any overlap with an active player on the ground other than attacker. Mines
     * (51) and kind 54 also hit their own owner. With effect 2 the overlap is a projectile hit,
     * otherwise it is a vehicle collision. In a collision, damage is only applied when
     * applyDamage is set, and the method returns at the first vehicle touched.
     */
    public boolean damageTargets(int cx, int cy, int cw, int ch, int source, int attacker, int effect, Actor rammer, boolean applyDamage) {
        boolean contact = false;
        for (int i = 0; i < Main.playerCount; i++) {
            // The player passed as the source index is skipped except for sources 51 and 54, and
            // inactive or airborne vehicles are never touched.
            if ((i != attacker | source == 51 | source == 54) && !players[i].inactive) {
                if (players[i].altitude == 0) {
                    if (rectsOverlap(cx, cy, cw, ch, players[i].x, players[i].y, players[i].width, players[i].height)) {
                        if (effect != 2) { //collision between vehicles
                            // Ramming: the rammed vehicle loses a quarter of the rammer's speed
                            // and the rammer an eighth, e.g. 30 gives 7 and 3, subject to shields,
                            // god mode and friendly fire. killPlayer acts only at 0 health or
                            // below, so both calls do nothing otherwise. An EMP on the rammer
                            // stuns the other vehicle, and contact returns true even with
                            // applyDamage off, which is how spawnPlayer tests for free space.
                            if (rammer != null) {
                                if (applyDamage) {
                                    if (!players[i].shieldActive && (i != 0 | (!Main.godMode))) {
                                        // A source of -1 marks a fatal contact, such as finishing
                                        // a jump on top of someone: the other vehicle dies
                                        // outright, or, if it is shielded, the moving vehicle dies
                                        // instead.
                                        if (source != -1) {
                                            if (Main.friendlyFire | rammer.team != players[i].team) {
                                                players[i].health -= rammer.speed / 4; //ramming damage
                                            }
                                        } else {
                                            players[i].health = 0;
                                        }
                                    } else if (source == -1) {
                                        rammer.health = 0;
                                    }
                                    if (!rammer.shieldActive && (attacker > 0 | (!Main.godMode))
                                            && (Main.friendlyFire | rammer.team != players[i].team)) {
                                        rammer.health -= rammer.speed / 8;
                                    }
                                    killPlayer(players[i], attacker);
                                    killPlayer(rammer, -1);
                                    if (i == 0) {
                                        Main.gameScreen.setHealth(players[i].health);
                                    }
                                }
                                if (rammer.empActive && (Main.friendlyFire | rammer.team != players[i].team)
                                        && !players[i].shieldActive) {
                                    players[i].stunned = true;
                                    players[i].state = 0;
                                    players[i].stunTime = System.currentTimeMillis();
                                }
                            }
                            return true;
                        }
                        //damage it
                        if ((source == 54 | ((i != 0 | (!Main.godMode)) && !players[i].shieldActive))
                                && (Main.friendlyFire | players[attacker].team != players[i].team)) {
                            // Projectile damage applies unless the target is shielded or the
                            // god-mode human, but kind 54 ignores both; friendly fire decides team
                            // hits. Rockets deal 25, mines and lasers 100, homing missiles 50,
                            // flames 2, and kind 54 none but starts a slide when the target is not
                            // boosting.
                            int amount = 0;
                            switch (source) {
                                case 50:
                                    amount = 25;
                                    break;
                                case 51:
                                    amount = 100;
                                    break;
                                case 52:
                                    amount = 50;
                                    break;
                                case 53:
                                    amount = 100;
                                    break;
                                case 54:
                                    if (players[i].state < 2) {
                                        players[i].slideTicks = 0; //start a slide
                                        players[i].driftHeading = players[i].randomHeading();
                                    }
                                    break;
                                case 55:
                                    amount = 2;
                                    break;
                                default:
                                    break;
                            }
                            // AI shots deal half to the human and a quarter to other AI, at least
                            // 1, e.g. a rocket does 12 and 6 and a flame 1 either way.
                            if (amount > 0 && players[attacker].ai) { //AI shots do less damage
                                if (players[i].ai) {
                                    amount /= 4;
                                } else {
                                    amount /= 2;
                                }
                                if (amount == 0) {
                                    amount = 1;
                                }
                            }
                            players[i].health -= amount;
                            if (players[i].health < 0) {
                                players[i].health = 0;
                            }
                            // A player killed by its own mine scores nobody.
                            if (source == 51 && i == attacker) {
                                killPlayer(players[i], -1); //own mine
                            } else {
                                if (!Main.backgroundMode && players[i].health <= 0) {
                                    // Names are indexed by source - 50, so kind 54 has an empty
                                    // name; the message appears only for a kill.
                                    String[] names = {"ROCKET", "MINE", "HOMING_MISILE", "LASER", "", "FLAMETHROWER"};
                                    Main.gameScreen.addConsoleLine("'" + playerNames[i] + "' was killed by '" + playerNames[attacker] + "' with " + names[source - 50] + ".");
                                }
                                killPlayer(players[i], attacker);
                            }
                            if (i == 0) {
                                Main.gameScreen.setHealth(players[i].health);
                            }
                        }
                        contact = true; //projectile collides
                    }
                }
            }
        }
        return contact;
    }

    /**
     * The laser runs from (ax, ay) to (bx, by). The shooter is excluded from hits.
     * Each hit deals 100 damage.
     */
    public boolean laserHit(int ax, int ay, int bx, int by, int shooter) {
        //line equation a*x + b*y + c = 0
        int lx1 = bx - ax;
        int ly1 = by - ay;
        int a = 0;
        int b = 0;
        // Line coefficients are scaled by 100 to stay in integers: (a, b) is a normal to the
        // direction (dx, dy), e.g. dx 30 and dy -10 give b = 100 * 30 / 10 = 300, and 100 * 30 +
        // 300 * -10 = 0. c then puts the end point on the line.
        if (lx1 == 0) {
            a = 100;
            b = 0;
        } else if (ly1 == 0) {
            a = 0;
            b = 100;
        } else {
            a = 100;
            b = (100 * (bx - ax) / (ay - by));
        }
        int c = -a * bx - b * by;

        //active players can be hit
        boolean contact = false;
        for (int i = 0; i < Main.playerCount; i++) {
            if (!players[i].inactive && (i != shooter)) {
                // Operator precedence makes this read as (unshielded && on the ground &&
                // friendlyFire) || (enemy team && not god-protected human). An enemy can therefore
                // be hit even while shielded or in the air.
                if (!players[i].shieldActive && players[i].altitude == 0 && Main.friendlyFire | players[shooter].team != players[i].team && (i != 0 | (!Main.godMode))) {
                    // The box from the vehicle's corners must cross the line and lie ahead of the
                    // start.
                    if (sweepHitsRect(a, b, c, lx1, ly1, ax, ay, bx, by, players[i].x, players[i].y, players[i].x + players[i].width, players[i].y + players[i].height)) {
                        players[i].health -= 100;
                        if (!Main.backgroundMode) {
                            Main.gameScreen.addConsoleLine("'" + playerNames[i] + "' was killed by '" + playerNames[shooter] + "' with LASER.");
                        }
                        killPlayer(players[i], shooter);
                        if (i == 0) {
                            Main.gameScreen.setHealth(players[i].health);
                        }
                        contact = true;
                    }
                }
            }
        }
        return contact;
    }

    public boolean sweepHitsRect(int a, int b, int c, int lx1, int ly1, int line1, int line2, int line3, int line4, int rx, int ry, int rx2, int ry2) {
        // ra is the constant of the line through the start that stands across the shot;
        // coordinates are scaled by 10 so the rectangle centre keeps its half pixel.
        int ra = (-lx1 * line1 - ly1 * line2) * 10;
        //the rectangle centre must lie ahead of the start point, on the end point's side, and the line must cross one of its diagonals
        return !sidesDiffer(lx1, ly1, ra, line3 * 10, line4 * 10, 10 * (rx + rx2) / 2, 10 * (ry + ry2) / 2)
                && (sidesDiffer(a, b, c, rx, ry, rx2, ry2) || sidesDiffer(a, b, c, rx2, ry, rx, ry2));
    }

    /**
     * Puts both points into a*x + b*y + c and compares signs; a point exactly on the line counts
     * as differing, e.g. values 5 and -3 give true, 5 and 3 false.
     */
    public boolean sidesDiffer(int a, int b, int c, int line1, int line2, int line3, int line4) {
        int first = a * line1 + b * line2 + c;
        int second = a * line3 + b * line4 + c;
        return first != 0 && second != 0 ? first / Math.abs(first) != second / Math.abs(second) : true;
    }

    /**
     * Does nothing unless health is 0 or below. A kill scores for killer when killer is 0 or above
     * and the mode is not 2 or 3, and in mode 4 only when the killer or the victim holds the hill;
     * mode 1 credits the killer's team. The shown score updates when the credited entry is 0.
     */
    public void killPlayer(Actor act, int killer) {
        if (act.health <= 0) {
            if (killer > -1 && (Main.gameMode != 3 && Main.gameMode != 2) && Main.gameMode != 4 | players[killer].holdsHill | act.holdsHill) {
                int actual = killer;
                if (Main.gameMode == 1) {
                    actual = players[actual].team;
                }
                teamScores[actual]++;
                if (actual == 0) {
                    Main.gameScreen.setScore(teamScores[0]);
                }
            }
            if (act.trailing) {
                trails.addElement(new short[]{-1});
            }
            // inactive and dead together start the death animation in run(), timed from this
            // timestamp.
            act.inactive = true;
            act.dead = true;
            act.timer = System.currentTimeMillis();
            act.stage = 0;
            if (Main.gameMode == 3) { //drop flags
                for (int i = 0; i < 2; i++) {
                    // A carried flag drops at the victim's centre; if that is outside every wall
                    // it moves to a random point inside one, retried while blocks or hazards cover
                    // it.
                    if (flagHolders[i] == act.index) {
                        flagHolders[i] = -1;
                        flagX[i] = act.x + act.width / 2;
                        flagY[i] = act.y + act.height / 2;

                        //flag dropped outside the level is placed somewhere else
                        boolean inside = false;
                        for (int j = 0; j < walls.length; j++) {
                            if ((act.x >= walls[j][0] - act.width) && (act.x <= walls[j][2] && act.y >= walls[j][1] - act.height) &&
                                    (act.y <= walls[j][3])) {
                                inside = true;
                            }
                        }
                        if (!inside) {
                            do {
                                int wall = Main.random() % walls.length;
                                flagX[i] = Main.random() % (walls[wall][2] - walls[wall][0] - GameScreen.flagWidth) + walls[wall][0];
                                flagY[i] = Main.random() % (walls[wall][3] - walls[wall][1] - GameScreen.flagHeight) + walls[wall][1];
                            } while (isSpawnBlocked(new GameObject(flagX[i], flagY[i], GameScreen.flagWidth, GameScreen.flagHeight, 0)));
                        }
                    }
                }
            } else if (Main.gameMode == 4 && act.holdsHill) {
                if (killer > -1 && !players[killer].inactive) { //transfer the hill
                    // Killed by an active player, the holder hands the hill straight over;
                    // otherwise a new hill is placed at random, retried while covered.
                    players[killer].holdsHill = true;
                    act.holdsHill = false;
                } else { //or drop the hill
                    act.holdsHill = false;
                    do {
                        int wall = Main.random() % walls.length;
                        hill = new GameObject(Main.random() % (walls[wall][2] - walls[wall][0] - GameScreen.focusWidth) + walls[wall][0],
                                Main.random() % (walls[wall][3] - walls[wall][1] - GameScreen.focusHeight) + walls[wall][1], GameScreen.focusWidth, GameScreen.focusHeight, 0);
                    } while (isSpawnBlocked(hill));
                }
            }
            // The death sound plays only when the vehicle is on screen and sound is on.
            if (Main.gameScreen.isOnScreen(act.x - cameraX, act.y - cameraY, act.width, act.height)) {
                if (Main.soundOn) {
                    Main.soundPlayer.playSound(3, 1);
                }
            }
        }
    }

    /**
     * Rebuilds the Actor at index at a random free point, keeping its weapon choice. Each try
     * draws a random wall and a point inside it, rejecting points that overlap a live pickup, lie
     * off the own base's 100 by 100 square in mode 3, hit terrain or touch another vehicle.
     * Afterwards it resets the human's keys, refills AI ammo, applies mode and challenge limits
     * and gives 3 s of spawn shield.
     */
    public void spawnPlayer(int index, boolean asAi) {
        byte previousWeapon = 0;
        if (players[index] != null) {
            previousWeapon = players[index].weaponType;
        }
        players[index] = null;
        // This is the Actor's kind, not its team: random() % 1 is always 0, so every AI gets kind
        // 1, and the human's comes from Main.playerTeam. The Actor sets its team from its index.
        int teamIndex = Main.random() % 1 + 1;
        if (index == 0) {
            teamIndex = Main.playerTeam;
        }
        // A placeholder at (0, 0) supplies the width and height the placement below needs.
        players[index] = new Actor(0, 0, teamIndex, asAi, index, main); //place anywhere for now
        boolean bad;
        do { //position - avoid obstacles and pickups
            int wall = Main.random() % walls.length;
            players[index] = new Actor(Main.random() % (walls[wall][2] - walls[wall][0] - players[index].width) + walls[wall][0],
                    Main.random() % (walls[wall][3] - walls[wall][1] - players[index].height) + walls[wall][1], teamIndex, asAi, index, main);
            bad = false;
            for (int j = 0; j < pickupCount; j++) {
                if (circlesOverlap(players[index].x, players[index].y, players[index].width, players[index].height, pickups[j].x, pickups[j].y, GameScreen.bonusWidth, GameScreen.bonusHeight, 0)) {
                    bad = true;
                    break;
                }
            }
            if (!bad && Main.gameMode == 3) { //spawn near the own base
                if (players[index].team == 0) {
                    if (!rectsOverlap(players[index].x, players[index].y, players[index].width, players[index].height,
                            flagSpawns[0][0] - 50, flagSpawns[0][1] - 50, 100, 100)) {
                        bad = true;
                    } else {
                        bad = false;
                    }
                } else {
                    if (!rectsOverlap(players[index].x, players[index].y, players[index].width, players[index].height,
                            flagSpawns[flagSpawns.length - 1][0] - 50, flagSpawns[flagSpawns.length - 1][1] - 50, 100, 100)) {
                        bad = true;
                    } else {
                        bad = false;
                    }
                }
            }
        } while (blockedByTerrain(players[index]) | damageTargets(players[index].x, players[index].y, players[index].width, players[index].height, 0, index, 1, players[index], false) | bad);
        // The weapon choice survives respawn; the human's ammo, energy and shields are kept as
        // they were.
        players[index].weaponType = previousWeapon;
        if (index == 0) {
            Main.keyFire = false;
            Main.leftPressed = false;
            Main.rightPressed = false;
            jumpOn = false;
            boostOn = false;
        } else if (index > 0 && !Main.trainingMode) {
            // AI get 99 of every weapon but 1, 4 and 6, with 33 shields and 100 energy.
            for (int i = 0; i < 7; i++) {
                if (i != 1 && i != 4 && i != 6) {
                    ammo[index][i] = 99;
                }
            }
            shields[index] = 33;
            energy[index] = 100;
        }
        // Mode 2 refills everything but weapons 1 and 4 to 99 for everyone, the human included.
        if (Main.gameMode == 2 && !Main.trainingMode) {
            for (int i = 0; i < 7; i++) {
                if (i != 1 && i != 4) {
                    ammo[index][i] = 99;
                }
            }
        }
        if (Main.challengeMode) {
            for (int i = Main.levelNumber; i < 7; i++) { //only weapons unlocked up to this level
                ammo[index][i] = 0;
            }
            if (Main.levelNumber <= 2) {
                ammo[index][0] = 60;
            }
        }
        // With shieldTime set 7 s in the past, the 10 s shield timer in run() runs out after 3 s.
        players[index].shieldActive = true; //short spawn protection
        players[index].shieldTime = System.currentTimeMillis() - 7000;
        // In background mode the human's vehicle drives forward on its own after spawning.
        if (index == 0 && Main.backgroundMode) {
            players[0].state = 1;
        }
    }

    /**
     * Converts a vector to a heading through Main.angleTable: both parts are halved until |x| +
     * |y| is at most 8, e.g. (40, 30) becomes (20, 15), (10, 7), then (5, 3); the first-quadrant
     * value is then mirrored by the signs, shifted by 90 and wrapped once. Halving rounds toward
     * zero, so small vectors lose precision.
     */
    public short angleTo(int x, int y) {
        while (Math.abs(x) + Math.abs(y) > 8) { //scale down to fit the lookup table
            x /= 2;
            y /= 2;
        }
        int ang = Main.angleTable[Math.abs(y)][Math.abs(x)];
        if (x < 0 && y >= 0) {
            ang = 180 - ang;
        } else if (x < 0 && y < 0) {
            ang = 180 + ang;
        } else if (x >= 0 && y < 0) {
            ang = 360 - ang;
        }
        ang += 90;
        if (ang >= 360) {
            ang -= 360;
        }
        return (short) ang;
    }

    /**
     * Drops the projectile at index, moving the last one into the gap and updating its slot so
     * slot keeps matching the array position. With vaporize, everything but lasers and flames
     * becomes an explosion effect centred where it was, starting at frame 0.
     */
    public void removeProjectile(int index, boolean vaporize) {
        if (vaporize && projectiles[index].kind != 53 && projectiles[index].kind != 55) {
            projectiles[index].x += projectiles[index].width / 2;
            projectiles[index].y += projectiles[index].height / 2;
            projectiles[index].spawnTime = System.currentTimeMillis();
            projectiles[index].heading = 0;
            effects.addElement(projectiles[index]);
        }
        projectiles[index] = null;
        if (index != projectileCount - 1) {
            projectiles[index] = projectiles[(projectileCount - 1)];
            projectiles[index].slot = (byte) index;
        }
        projectileCount--;
    }
}
