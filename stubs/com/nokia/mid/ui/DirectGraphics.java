package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, handing the work on to MIDP 2.0: the
 * manipulations go to Graphics.drawRegion as Sprite transforms, the see-through fills to drawRGB.
 */
public class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 8192;
	public static final int FLIP_VERTICAL = 16384;

	// [mirrored][clockwise quarter turns]
	private static final int[][] TRANSFORMS = {
		{ Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 },
		{ Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 } };

	private Graphics g;

	/**
	 * Nokia's DirectGraphics is an interface got from DirectUtils; here it is a class around one
	 * Graphics.
	 */
	DirectGraphics(Graphics g) {
		this.g = g;
	}

	/**
	 * manipulation: a counter-clockwise rotation of 0, 90, 180 or 270 degrees, applied first,
	 * combined with FLIP_HORIZONTAL and FLIP_VERTICAL.
	 */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		// the result as a clockwise turn after an optional mirror (the Sprite form)
		int angle = 360 - manipulation % FLIP_HORIZONTAL;
		int mirror = 0;
		if ((manipulation & FLIP_HORIZONTAL) != 0) {
			angle = -angle;
			mirror ^= 1;
		}
		if ((manipulation & FLIP_VERTICAL) != 0) {
			angle = 180 - angle;
			mirror ^= 1;
		}
		angle = (angle % 360 + 360) % 360;
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[mirror][angle / 90], x, y, anchor);
	}

	/**
	 * Fills the polygon (even-odd rule) with the colour argb, its alpha included.
	 */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argb) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int i = 0; i < nPoints; i++) {
			minX = Math.min(minX, xPoints[xOffset + i]);
			maxX = Math.max(maxX, xPoints[xOffset + i]);
			minY = Math.min(minY, yPoints[yOffset + i]);
			maxY = Math.max(maxY, yPoints[yOffset + i]);
		}
		// only the part inside the clip is filled
		minX = Math.max(minX, g.getClipX());
		minY = Math.max(minY, g.getClipY());
		maxX = Math.min(maxX, g.getClipX() + g.getClipWidth());
		maxY = Math.min(maxY, g.getClipY() + g.getClipHeight());
		int w = maxX - minX, h = maxY - minY;
		if (w <= 0 || h <= 0)
			return;
		int[] rgb = new int[w * h];
		for (int row = 0; row < h; row++) {
			double py = minY + row + 0.5;
			for (int col = 0; col < w; col++) {
				double px = minX + col + 0.5;
				boolean inside = false;
				for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
					int xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
					int xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
					if ((yi > py) != (yj > py) && px < (double) (xj - xi) * (py - yi) / (yj - yi) + xi)
						inside = !inside;
				}
				if (inside)
					rgb[row * w + col] = argb;
			}
		}
		g.drawRGB(rgb, 0, w, minX, minY, w, h, true);
	}
}
