/*
 * Draws a background bar with a fill image centred at a point proportional to value over maxValue;
 * setValue clamps the value into 0..maxValue.
 */
package com.rennolix.nbnc;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar {
	
	private Image fill;
	private Image background;
	private int value;
	private int maxValue;
	private int originX, originY;
	
	public final void setMaxValue(final int maxValue) {
		this.maxValue = maxValue;
	}
	
	public final void setOrigin(final int x, final int y) {
		this.originX = x;
		this.originY = y;
	}
	
	public final void setFill(final Image image) {
		fill = image;
	}
	
	public final void setBackground(final Image image) {
		background = image;
	}
	
	public final int getValue() {
		return value;
	}
	
	public final void setValue(final int value) {
		// Clamping relies on maxValue being set first; a later change to maxValue does not
		// re-clamp.
		if (value < 0) {
			this.value = 0;
		} else if (value > maxValue) {
			this.value = maxValue;
		} else {
			this.value = value;
		}
	}
	
	public final void draw(final Graphics g) {
		g.drawImage(background, originX, originY, Graphics.LEFT | Graphics.TOP);
		// Multiplies before dividing to keep integer precision. A 100-wide bar at value 30 of 60
		// centres the fill at originX + 50. maxValue must be non-zero.
		g.drawImage(fill, originX + (background.getWidth() * value / maxValue), originY + background.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
	
}
