package com.rennolix.jbf;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Framework {
	
	private static final Framework instance = new Framework();
	
	public final Settings settings = new Settings("settings");
	
	/**
	 * The running MIDlet, which receives dispatched events.
	 */
	JBMIDlet midlet;
	
	public static Framework getInstance() {
		return instance;
	}
	
	/**
	 * Loads the settings afresh from the record store.
	 */
	public void reset() {
		settings.load();
	}
	
	public void dispatch(final Event event) {
		if (midlet != null) {
			midlet.handle(event);
		}
	}
	
	/**
	 * The text in white on a transparent image. The named bitmap fonts are not shipped, so every
	 * font name is drawn with the device's bold system font.
	 */
	public Image getTextImage(final String text, final String fontName) {
		final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		final int width = font.stringWidth(text);
		final int height = font.getHeight();
		final Image image = Image.createImage(width, height);
		final Graphics g = image.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString(text, 0, 0, Graphics.LEFT | Graphics.TOP);
		final int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		// White drawn on black: each pixel's brightness becomes its alpha.
		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = (pixels[i] & 0xFF) << 24 | 0xFFFFFF;
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
	
}
