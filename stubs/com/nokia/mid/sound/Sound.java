package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia sound API's Sound. Sound output is the phone's device, which is not
 * rebuilt here: this one only keeps its state (the tone data, playing or not, the loop count).
 */
public class Sound {

	public static final int FORMAT_TONE = 1;

	private byte[] data;
	private int type;
	private boolean playing;
	private int loops;

	public Sound(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	/** loop: how many times to play, 0 for ever. */
	public void play(int loop) {
		// Nothing sounds in this stub; Nokia's Sound plays the tone data.
		loops = loop;
		playing = true;
	}

	public void stop() {
		playing = false;
	}
}
