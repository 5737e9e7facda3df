/*
 * Loads the in-game images numbered 90 down to 1 into the cache's table, taking the cache lock for
 * one image at a time so progress reads can interleave.
 */
package com.rennolix.nbnc;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class ImageLoader implements Runnable {
	
	private final ImageCache cache;
	
	ImageLoader(final ImageCache cache) {
		this.cache = cache;
	}
	
	public final void run() {
		for (int i = 90; i > 0; --i) {
			synchronized (ImageCache.getLock()) {
				try {
					cache.getImages().put(cache.getKeys()[i], Image.createImage("/res/image/ingame/" + i + ".png"));
				} catch (IOException e) {
					// A failed image is skipped, so the table then never reaches 90 entries.
					e.printStackTrace();
				}
			}
			try {
				// A short pause between images lets other threads run.
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
