/*
 * Keeps seven Nokia Sound objects, built once from tone-format byte arrays in the static
 * initializer, and plays them by index. playSound stops every sound before starting the requested
 * one, so at most one plays at a time, and it does nothing while Main.soundOn is off.
 */
package unnamed;

import Sablona.Main;

import com.nokia.mid.sound.Sound;

public class SoundPlayer {

	/**
	 * The slot index is the type passed to playSound and stopSound. Shots use 1 and 2, and 6 plays
	 * after loading.
	 */
	private static Sound[] snd = new Sound[7];
	static{

		byte[] menuSnd = new byte[]{2, 74, 58, -128, 64, 0, -76, -29, -44, 106, -121, 40, 0};
		snd[0] = new Sound(menuSnd, Sound.FORMAT_TONE);
		
		byte[] fireSnd = new byte[]{2, 74, 58, -128, 64, 0, -111, -25, 40, 90, -124, -24, 0};
		snd[1] = new Sound(fireSnd, Sound.FORMAT_TONE);
		
		byte[] jumpSnd = new byte[]{2, 74, 58, -128, 64, 0, -79, -24, 39, 67, 20, 39, 64, 0};
		snd[2] = new Sound(jumpSnd, Sound.FORMAT_TONE);
		
		byte[] bgSndBase = new byte[]{2, 74, 58, -128, 64, 1, 49, -9, 16, 86, -124, -24, -110, 116, 45, 66, 116, 0};
		snd[3] = new Sound(bgSndBase, Sound.FORMAT_TONE);
		
		byte[] bgSndA = new byte[]{2, 74, 58, -128, 64, 1, 17, -28, 96, 86, 6, 32, 114, 10, 39, 2, -48, 0};
		snd[4] = new Sound(bgSndA, Sound.FORMAT_TONE);	
		
		byte[] bgSndB = new byte[]{2, 74, 58, -128, 64, 1, 49, -22, 45, 2, 112, 73, -56, 24, -127, 88, 17, -128, 0};
		snd[5] = new Sound(bgSndB, Sound.FORMAT_TONE);
		
		byte[] bgSnd = new byte[]{2, 74, 58, -126, 0, 1, 81, -27, 96, 114, 6, 32, 86, 7, 32, 98, 5, 96, 114, 6, 32, 16,
				3, 39, 3, 80, 45, 0, 0, 0, 64, 0, 64, 18, 70, 6, 32, 86, 4, 96, 98, 5, 96, 70, 6, 32, 86, 3, 0, 82, -48,
				39, 4, 28, -126, 68, 0, 1, 0, 0, 0};
		snd[6] = new Sound(bgSnd, Sound.FORMAT_TONE);		
	}

	public SoundPlayer() {
	}	
	
	 public int playSound( int type, int num )
	 {
		 // Returns 0 on every path; the value carries no result.
		 if ( !Main.soundOn ) return 0;
		 
		 
		 for(int t=0; t<snd.length; t++) {
			snd[t].stop();
		 }

		try {
			// Counts below 1 reach play as 0. Any exception, including one from a type outside
			// 0-6, is swallowed.
			if ( num < 1 )
				num = 0;
			snd[ type ].play( num );
		} catch ( Exception e ) {
		}

		return 0;
	}
	
	
	public void stopSound( int type)
	{
		try {
			// Types past the end and empty slots are skipped, and other errors are swallowed.
			if (type<snd.length)
				if (snd[type]!=null)
					snd[type].stop();
		} catch(Exception e){
		}
	}
	
}
