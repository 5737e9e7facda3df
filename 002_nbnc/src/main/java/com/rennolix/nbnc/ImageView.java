/*
 * Draws one image with its top-left corner at the stored position; an image must be set before
 * draw.
 */
package com.rennolix.nbnc;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageView {
	
	private Image image;
	private int x, y;
	
	public final void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}
	
	public final void setImage(final Image image) {
		this.image = image;
	}
	
	public final void draw(final Graphics g) {
		g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	}
	
}
