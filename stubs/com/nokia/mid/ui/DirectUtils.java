package com.nokia.mid.ui;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Stand-in for the Nokia UI API's DirectUtils, built on MicroEmulator's J2SE images and graphics.
 */
public class DirectUtils {

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics(g);
	}

	/**
	 * A mutable image that keeps transparency, filled with argb.
	 */
	public static Image createImage(int width, int height, int argb) {
		return new TransparentImage(width, height, argb);
	}

	/** MicroEmulator's mutable image is opaque; this one draws into an ARGB buffer. */
	static class TransparentImage extends J2SEMutableImage {
		private BufferedImage argbImage;

		TransparentImage(int width, int height, int argb) {
			super(1, 1);
			argbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					argbImage.setRGB(x, y, argb);
		}

		public Graphics getGraphics() {
			java.awt.Graphics2D g = argbImage.createGraphics();
			g.setClip(0, 0, getWidth(), getHeight());
			Graphics result = new J2SEDisplayGraphics(g, this);
			result.setColor(0);
			return result;
		}

		public java.awt.Image getImage() {
			return argbImage;
		}

		public int getWidth() {
			return argbImage.getWidth();
		}

		public int getHeight() {
			return argbImage.getHeight();
		}

		public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
			argbImage.getRGB(x, y, width, height, rgbData, offset, scanlength);
		}
	}
}
