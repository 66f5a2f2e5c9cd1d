/*
 * Holds the state of one player's actor and turns it into motion and shots. The constructor sets
 * the start heading, team and mode-3 waypoint direction. setFacing pushes headings into a history
 * that getAngle reads with a delay, and tick turns that heading and the speed into
 * velocityX/velocityY through Main.polarOffset. fire adds a Vehicle to GameLoop.projectiles,
 * spends GameLoop.ammo and moves weaponType on to the next weapon that still has ammo.
 */
package unnamed;

import Sablona.Main;

public class Actor extends GameObject {

	private Main game;
	public byte index;
	
	public boolean inactive;
	public boolean stunned;
	public boolean dead;
	public boolean rising;
	public boolean trailing;
	 
	public short health;

	/**
	 * Last ten headings, newest at index 0; setFacing shifts them and getAngle reads an older
	 * slot, so a turn takes effect some calls later.
	 */
	public short[] angleHistory;
	
	public short aimAngle;
	public short driftHeading;
	
	public byte direction;
	public boolean ai;
	 
	public byte state;
	public byte stepCounter = 1;
	public short velocityX, velocityY;
	
	public short lastX;
	public short lastY;
	
	public long lastFireTime;
	public long shieldTime;
	public long timer;
	public long chargeStart;
	public long stunTime;
	 
	public byte weaponType;
	public byte stage;
	
	public boolean holdsHill;
	public boolean empActive;
	public boolean shieldActive;
	
	public short speed;
	public short altitude;
	
	public byte handbrakeTicks;
	public byte brakeTicks;
	public byte trailTicks;
	
	/**
	 * Set to -1 in the constructor; tick uses the delayed heading at full speed only while this is
	 * -1 and altitude is 0.
	 */
	public byte slideTicks;
	public byte hitCount;
	 
	public boolean waypointForward;
	public byte waypointIndex;
	public byte team;

	public Actor(int x, int y, int kind, boolean isAi, int playerIndex, Main game) {
		super(x, y, kind);
		
		this.index = (byte) playerIndex;

		this.game = game;
		this.ai = isAi;
		inactive = false;

		// spec actor stats
		switch (kind) {
		case 1:			
			health = 100;
			break;
		}

		angleHistory = new short[10];
		aimAngle = randomHeading();

		// Filled with the start angle so getAngle returns a real heading before any setFacing.
		for (int i = 0; i < angleHistory.length; i++) {
			angleHistory[i] = aimAngle;
			if (angleHistory[i] >= 360)
				angleHistory[i] = 0;
		}

		// The starting frame index comes from the same heading that fills angleHistory.
		direction = frameForAngle(aimAngle);
		
		state = 1;
		speed = 0;
		
		lastFireTime = 0;
		shieldTime = 0;	
		lastX = -1;
		lastY = -1;
		
		holdsHill = false;
		empActive = false;
		shieldActive = false;
		trailing = false;
		
		handbrakeTicks = 0;
		brakeTicks = 0;
		trailTicks = 0;
		
		dead = false;
		altitude = 0;
		slideTicks = -1;
		hitCount = 0;

		// Modes 1-3 split players by index: with playerTotal 4, players 0-1 get team 0 and 2-3 get
		// team 1.
		boolean teams3 = ( (Main.gameMode == 3) | (Main.gameMode == 1) | (Main.gameMode == 2) );
		if (teams3) {
			if(playerIndex < Main.playerCount/2) team = 0; else team=1;
		} else {
			team = (byte) playerIndex;
		}
		
		// In mode 3, team 0 walks the flag spawns upward from the first index and team 1 downward
		// from the last.
		if(Main.gameMode==3)
		if(team==0) {waypointIndex = 0; waypointForward=true;} else {waypointIndex = (byte)(GameLoop.flagSpawns.length-1);waypointForward=false;}
		
		// sync player info
		if (playerIndex == 0)
			Main.gameScreen.setHealth(health); // update power
	}
	
	/**
	 * Sixteen headings about 22.5 degrees apart, so the angle falls in a distinct frameForAngle
	 * sector.
	 */
	public short randomHeading() {
		short[] startAngles = { 0, 337, 315, 293, 270, 247, 225, 203, 180, 157, 135, 113, 90, 69, 45, 23 };
		// Main.random() modulo 16 picks the slot.
		return startAngles[Main.random() % startAngles.length];
	}

	/**
	 * Returns the heading set five setFacing calls ago, or nine calls ago when state is -2.
	 * Example: after setFacing 10, 20, 30, 40, 50, 60, slot 0 holds 60 and slot 5 holds 10.
	 */
	public short getAngle() {
		if ( state != -2 )
			return angleHistory[ 5 ];
		
		return angleHistory[ 9 ];
	}
	
	public void setFacing( int angle ) {
		// Copies from the end so each slot takes its older neighbour before being overwritten; the
		// heading in slot 9 is dropped.
		for ( int i = angleHistory.length - 1; i > 0; i-- )
			angleHistory[ i ] = angleHistory[ i - 1 ];
		
		angleHistory[ 0 ] = (short)angle;
	}

	public void fire() {
		// Weapon 6 makes no projectile: it sets empActive and records chargeStart once, and the
		// ammo block below still runs.
		if (weaponType ==6) {
			if (!empActive) {
				empActive = true;
				chargeStart = System.currentTimeMillis();
			}
		} else {
		
			// trva jeste navadeni
			if ( weaponType == 1 )
			if ( index > 0 )
			if ( !Main.unlimitedAmmo | (Main.difficulty != 1) ) {
			// For AI actors, weapon 1 allows one live projectile of kind 51 (50+1) per owner.
			// Unless unlimited ammo is on at difficulty 1, a second shot returns before any ammo
			// is spent.
			for ( int i = 0; i < GameLoop.projectileCount; i++ )
				if ( GameLoop.projectiles[ i ].kind == 51 )
					if ( GameLoop.projectiles[ i ].owner == index )
						return;
			}	
			
			if ( weaponType == 1 | weaponType == 4 ) {
				boolean inSafetyArea = false;
				// Weapons 1 and 4 fire only while x,y lies inside at least one GameLoop.walls
				// rectangle, read as left, top, right, bottom with inclusive edges.
				for ( int i = 0; i < GameLoop.walls.length; i++ )
					if ( x >= GameLoop.walls[ i ][ 0 ] )
						if ( x <= GameLoop.walls[ i ][ 2 ] )
							if ( y >= GameLoop.walls[ i ][ 1 ] )
								if ( y <= GameLoop.walls[ i ][ 3 ] )
									inSafetyArea = true; 
				if ( !inSafetyArea )
					return;
			}

			Main.polarOffset( aimAngle, 30 * 2 );
			
			short ofx = Main.offsetX;
			short ofy = Main.offsetY;
			// The count is raised first, so the new projectile goes in slot projectileCount-1, and
			// that index is passed to the Vehicle.
			GameLoop.projectileCount++;
			
			if ( weaponType == 5)
			{			
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x - altitude + width / 2 + ofx, y - altitude + height / 2 + ofy,
						50 + weaponType, aimAngle, GameLoop.projectileCount - 1, index, speed );
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].spawnTime = 0;
				
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].sprite = 0;	
				if ( index == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 2, 1 );
			} else if ( weaponType == 2|  weaponType == 3) {			
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x - altitude + width / 2 + ofx, y - altitude + height / 2 + ofy,
					50 + weaponType, aimAngle, GameLoop.projectileCount - 1, index, speed );
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].spawnTime = System.currentTimeMillis();
			
				if ( index == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 1, 1 );
			} else if ( weaponType == 1 | weaponType == 4) {
				
				// Weapons 1 and 4 spawn at the centre minus the offset, on the side opposite
				// aimAngle, and without the altitude shift the other weapons get.
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x + width / 2 - ofx, y + height / 2 - ofy,
						50 + weaponType, aimAngle, GameLoop.projectileCount - 1, index, speed );
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].spawnTime = System.currentTimeMillis();
				if ( index == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 1, 1 );
			} else {		
				// Any other type, such as 0, spawns ahead like 2 and 3, but spawnTime is not set
				// here.
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x - altitude + width / 2 + ofx, y - altitude + height / 2 + ofy,
						50 + weaponType, aimAngle, GameLoop.projectileCount - 1, index, speed );
				if ( index == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 1, 1 );
			}
		}
		
	
		{
			// Player 0 pays for every weapon except in training mode; AI actors pay only for
			// weapons 1, 4 and 6. Nothing is paid while unlimitedAmmo is on.
			if ( !Main.unlimitedAmmo )
			if ( ( index == 0 | ( weaponType == 1 | weaponType == 4 | weaponType == 6 ) ) &
					( index != 0 | !Main.trainingMode )) {
				GameLoop.ammo[ index ][ weaponType ]--;
			
				// prohodi se zbrane
				byte start = weaponType;
				// Steps weaponType cyclically through 0-6, passing any weapon with zero ammo and
				// always passing 1; if it comes back to the starting type it settles on 0.
				// Example: after firing 1 with ammo[2]=0 and ammo[3]=5, it moves to 2, then to 3,
				// and stops.
				do {
				if ( GameLoop.ammo[ index ][ weaponType ] == 0 | weaponType == 1 ) {
					weaponType++;
					if ( weaponType >= 7 )
						weaponType = 0;

					if ( weaponType == start ) {
						weaponType = 0;
						break;
					}
				} else {
					break;
				}
				} while ( true );
		
			}
		}
	}

	/**
	 * Maps a heading in degrees to one of 16 sectors 22.5 degrees wide, centred on 0, 22.5, 45 and
	 * so on. Angles 349-359 match no branch and keep r=0, so the circle wraps to 0. Example: 90
	 * gives 4 and 180 gives 8.
	 */
	public static byte frameForAngle(short angle) {
		byte r = 0;
		if (angle < 11)
			r = 0;
		else if (angle >= 11 && angle < 34)
			r = 1;
		else if (angle >= 34 && angle < 56)
			r = 2;
		else if (angle >= 56 && angle < 79)
			r = 3;
		else if (angle >= 79 && angle < 101)
			r = 4;
		else if (angle >= 101 && angle < 124)
			r = 5;
		else if (angle >= 124 && angle < 146)
			r = 6;
		else if (angle >= 146 && angle < 169)
			r = 7;
		else if (angle >= 169 && angle < 191)
			r = 8;
		else if (angle >= 191 && angle < 214)
			r = 9;
		else if (angle >= 214 && angle < 236)
			r = 10;
		else if (angle >= 236 && angle < 259)
			r = 11;
		else if (angle >= 259 && angle < 281)
			r = 12;
		else if (angle >= 281 && angle < 304)
			r = 13;
		else if (angle >= 304 && angle < 326)
			r = 14;
		else if (angle >= 326 && angle < 349)
			r = 15;

		return r;
	}
	
	public void tick()
	{
		// On the ground and not sliding, the delayed angle is used at the tank speed. Otherwise driftHeading
		// is the angle and the speed is capped: 30 or more gives 30*2/3 = 20.
		if (altitude==0 & slideTicks==-1) {
			Main.polarOffset( getAngle(), speed );
		} else {
			short power = speed;			
			if (power>30) power=30;
			Main.polarOffset( driftHeading, power*2/3);
		}
		// polarOffset leaves its result in Main.offsetX/offsetY, so it is copied here at once,
		// before another call overwrites it.
		velocityX = Main.offsetX;
		velocityY = Main.offsetY;
	}
	
	
	/**
	 * Block time per weapon, in multiples of 70; types outside 0-6 get 0. Example: weapon 3 gives
	 * 70*50 = 3500.
	 */
	public int getReloadTime() {
		int blockTime = 0;
		switch(weaponType) {
		case 0:
			blockTime = 70*5;
			break;
		case 1:
			blockTime = 70*10;
			break;
		case 2:
			blockTime = 70*20;
			break;
		case 3:
			blockTime = 70*50;
			break;
		case 4:
			blockTime = 70*10;
			break;
		case 5:
			blockTime = 70*3;
			break;
		case 6:
			blockTime = 70*20;
			break;
		}
		return blockTime;
	}
	
	public int getTurnDelay() {
		return 70*2;
	}
}
