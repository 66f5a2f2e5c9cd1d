package unnamed;

import Sablona.Main;

/**
 * Player or AI unit. fire() spawns projectiles into GameLoop.projectiles and spends ammo; aim()
 * and fire() leave their result in Main.offsetX/offsetY.
 */
public class Actor extends GameObject {

	private Main game;
	public byte playerIndex;
	
	public boolean ready;
	public boolean alive;
	public boolean visible;
	public boolean jumping;
	public boolean locked;
	 
	public short power;

	public short[] angleHistory;
	
	public short angle;
	public short force;
	
	public byte angleIndex;
	public boolean isAi;
	 
	public byte state;
	public byte phase = 1;
	public short lastX, lastY;
	
	public short targetX;
	public short targetY;
	
	public long lastTick;
	public long startTime;
	public long timer;
	public long chargeStart;
	public long delay;
	 
	public byte weaponType;
	public byte shotCount;
	
	public boolean charging;
	public boolean fireHeld;
	public boolean aimed;
	
	public short ammo;
	public short offset;
	
	public byte windLevel;
	public byte spinDir;
	public byte bounces;
	
	public byte target;
	public byte hitCount;
	 
	public boolean facingLeft;
	public byte slot;
	public byte side;

	public Actor(int x, int y, int width, boolean isAi, int playerIndex, Main game) {
		super(x, y, width);
		
		this.playerIndex = (byte) playerIndex;

		this.game = game;
		this.isAi = isAi;
		ready = false;

		// spec actor stats
		switch (kind) {
		case 1:			
			power = 100;
			break;
		}

		angleHistory = new short[10];
		// Sixteen headings about 22.5 degrees apart, so the start angle falls in a distinct
		// angleToIndex sector.
		short[] startAngles = { 0, 337, 315, 293, 270, 247, 225, 203, 180, 157, 135, 113, 90, 69, 45, 23 };
		angle = startAngles[Main.random() % startAngles.length];

		// Filled with the start angle so getAngle returns a real heading before any pushAngle.
		for (int i = 0; i < angleHistory.length; i++) {
			angleHistory[i] = angle;
			if (angleHistory[i] >= 360)
				angleHistory[i] = 0;
		}

		angleIndex = angleToIndex(angle);
		
		state = 1;
		ammo = 0;
		
		lastTick = 0;
		startTime = 0;	
		targetX = -1;
		targetY = -1;
		
		charging = false;
		fireHeld = false;
		aimed = false;
		locked = false;
		
		windLevel = 0;
		spinDir = 0;
		bounces = 0;
		
		visible = false;
		offset = 0;
		target = -1;
		hitCount = 0;

		// Modes 1-3 split players by index: with playerTotal 4, players 0-1 get side 0 and 2-3 get
		// side 1.
		boolean teams3 = ( (Main.mode == 3) | (Main.mode == 1) | (Main.mode == 2) );
		if (teams3) {
			if(playerIndex < Main.playerTotal/2) side = 0; else side=1;
		} else {
			side = (byte) playerIndex;
		}
		
		if(Main.mode==3)
		if(side==0) {slot = 0; facingLeft=true;} else {slot = (byte)(GameLoop.flagSpawns.length-1);facingLeft=false;}
		
		// sync player info
		if (playerIndex == 0)
			Main.display.showPower(power); // update power
	}
	
	/**
	 * Returns a delayed heading: five pushes old normally, nine (the oldest) while state is -2.
	 */
	public short getAngle() {
		if ( state != -2 )
			return angleHistory[ 5 ];
		
		return angleHistory[ 9 ];
	}
	
	/**
	 * Newest at index 0; the value at index 9 is dropped.
	 */
	public void pushAngle( int angle ) {
		for ( int i = angleHistory.length - 1; i > 0; i-- )
			angleHistory[ i ] = angleHistory[ i - 1 ];
		
		angleHistory[ 0 ] = (short)angle;
	}

	public void fire() {
		if (weaponType ==6) {
			if (!fireHeld) {
				fireHeld = true;
				chargeStart = System.currentTimeMillis();
			}
		} else {
		
			// trva jeste navadeni
			if ( weaponType == 1 )
			if ( playerIndex > 0 )
			if ( !Main.unlimitedAmmo | (Main.aiLevel != 1) ) {
			for ( int i = 0; i < GameLoop.projectileCount; i++ )
				if ( GameLoop.projectiles[ i ].kind == 51 )
					if ( GameLoop.projectiles[ i ].speed == playerIndex )
						return;
			}	
			
			// Weapons 1 and 4 fire only from inside a walls rectangle {x1, y1, x2, y2}, bounds
			// inclusive.
			if ( weaponType == 1 | weaponType == 4 ) {
				boolean inSafetyArea = false;
				for ( int i = 0; i < GameLoop.walls.length; i++ )
					if ( x >= GameLoop.walls[ i ][ 0 ] )
						if ( x <= GameLoop.walls[ i ][ 2 ] )
							if ( y >= GameLoop.walls[ i ][ 1 ] )
								if ( y <= GameLoop.walls[ i ][ 3 ] )
									inSafetyArea = true; 
				if ( !inSafetyArea )
					return;
			}

			// Must run first: it sets the Main.offsetX/offsetY read just below.
			Main.setVelocity( angle, 30 * 2 );
			
			short ofx = Main.offsetX;
			short ofy = Main.offsetY;
			// Counted before storing, so the new projectile lives at projectileCount - 1. Its kind
			// is 50 + weaponType.
			GameLoop.projectileCount++;
			
			if ( weaponType == 5)
			{			
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x - offset + width / 2 + ofx, y - offset + height / 2 + ofy,
						50 + weaponType, angle, GameLoop.projectileCount - 1, playerIndex, ammo );
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].spawnTime = 0;
				
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].sprite = 0;	
				if ( playerIndex == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 2, 1 );
			} else if ( weaponType == 2|  weaponType == 3) {			
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x - offset + width / 2 + ofx, y - offset + height / 2 + ofy,
					50 + weaponType, angle, GameLoop.projectileCount - 1, playerIndex, ammo );
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].spawnTime = System.currentTimeMillis();
			
				if ( playerIndex == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 1, 1 );
			} else if ( weaponType == 1 | weaponType == 4) {
				
				// Weapons 1 and 4 spawn on the opposite side of the centre from the other weapons.
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x + width / 2 - ofx, y + height / 2 - ofy,
						50 + weaponType, angle, GameLoop.projectileCount - 1, playerIndex, ammo );
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ].spawnTime = System.currentTimeMillis();
				if ( playerIndex == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 1, 1 );
			} else {		
				GameLoop.projectiles[ GameLoop.projectileCount - 1 ] = new Vehicle( x - offset + width / 2 + ofx, y - offset + height / 2 + ofy,
						50 + weaponType, angle, GameLoop.projectileCount - 1, playerIndex, ammo );
				if ( playerIndex == 0 )
				if ( Main.soundOn ) Main.soundPlayer.playSound( 1, 1 );
			}
		}
		
	
		{
			// Player 0 pays only outside team mode; other players pay only for weapons 1, 4 and 6.
			if ( !Main.unlimitedAmmo )
			if ( ( playerIndex == 0 | ( weaponType == 1 | weaponType == 4 | weaponType == 6 ) ) &
					( playerIndex != 0 | !Main.teamMode )) {
				GameLoop.ammo[ playerIndex ][ weaponType ]--;
			
				// prohodi se zbrane
				byte start = weaponType;
				// Moves on while the weapon is empty or is weapon 1, wrapping 6 to 0. A full lap
				// falls back to 0, so the loop ends within seven steps.
				do {
				if ( GameLoop.ammo[ playerIndex ][ weaponType ] == 0 | weaponType == 1 ) {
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
	 * Sixteen sectors centred on multiples of 22.5 degrees: 45 gives 2, 90 gives 4. Angles of 349
	 * and above match no branch and give 0.
	 */
	public static byte angleToIndex(short angle) {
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
	
	public void aim()
	{
		// With no offset and no target, the delayed angle is used at speed ammo. Otherwise force
		// is the angle and the speed is capped: 30 or more gives 30*2/3 = 20.
		if (offset==0 & target==-1) {
			Main.setVelocity( getAngle(), ammo );
		} else {
			short power = ammo;			
			if (power>30) power=30;
			Main.setVelocity( force, power*2/3);
		}
		lastX = Main.offsetX;
		lastY = Main.offsetY;
	}
	
	
	/**
	 * Multiples of 70; weapon 3 gives 3500. Types outside 0-6 give 0.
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
	
	public int getCooldown() {
		int blockTime = 0;
		
		return 70*2;
	}
}
