/*
 * Draws a background image with a fill image centred at a point along its width in proportion to
 * value/max, with value clamped to 0..max. max must be positive before draw, since draw divides by
 * it.
 */
package com.rennolix.catgame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar {
	private Image background;
	private Image fill;
	private int max;
	private int value;
	private int x;
	private int y;

	public final int getMax() {
		return this.max;
	}

	public final void setMax(int max) {
		this.max = max;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setFill(Image image) {
		this.fill = image;
	}

	public final void setBackground(Image image) {
		this.background = image;
	}

	public final int getValue() {
		return this.value;
	}

	public final void setValue(int value) {
		if (value < 0) {
			this.value = 0;
			return;
		}
		// Clamps against the max current at the call, so a value set before setMax is limited by
		// the earlier max.
		if (value > this.max)
			this.value = this.max;
		else
			this.value = value;
	}

	public final void draw(Graphics g) {
		g.drawImage(this.background, this.x, this.y, Graphics.TOP | Graphics.LEFT);
		// E.g. a 100 px background with value 3 and max 4 centres the fill at x+75, at half the
		// background's height.
		g.drawImage(this.fill, this.x + this.background.getWidth() * this.value
				/ this.max, this.y + (this.background.getHeight() >> 1),
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
