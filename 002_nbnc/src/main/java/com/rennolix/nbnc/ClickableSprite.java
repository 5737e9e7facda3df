/*
 * Pairs a tappable background image with an Avatar drawn over it. setPosition moves both, contains
 * tests a point against the image, and draw renders the image and then the avatar.
 */
package com.rennolix.nbnc;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClickableSprite {
	
	private Avatar avatar;
	private Image image;
	private boolean visible;
	private int x, y;
	
	public ClickableSprite() {
		avatar = new Avatar();
	}
	
	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}
	
	public final void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
		avatar.setPosition(x, y);
	}
	
	public final void setImage(final Image image) {
		this.image = image;
	}
	
	public final Avatar getAvatar() {
		return avatar;
	}
	
	public final boolean contains(final int x, final int y) {
		// Both edges are inclusive. An image 50 wide at x 10 accepts x from 10 to 60. setImage
		// must have been called first.
		if (this.x <= x && (this.x + image.getWidth()) >= x) {
			if (this.y <= y && (this.y + image.getHeight()) >= y) {
				return true;
			}
		}
		return false;
	}
	
	public final void draw(final Graphics g) {
		if (!visible) {
			return;
		}
		g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
		avatar.draw(g);
	}
	
}
