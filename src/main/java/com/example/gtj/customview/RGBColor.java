/*
 * Holds four 0–255 channels as public fields and packs them into one ARGB int on request; getColor
 * reads the current field values on each call.
 */
package com.example.gtj.customview;

import android.graphics.Color;

/**
 * A colour given as alpha, red, green and blue, each 0-255 (the order of Color.argb).
 */
public class RGBColor {

	public int alpha;
	public int red;
	public int green;
	public int blue;

	public RGBColor(int alpha, int red, int green, int blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** The colour as a packed ARGB int. */
	public int getColor() {
		return Color.argb(alpha, red, green, blue);
	}
}
