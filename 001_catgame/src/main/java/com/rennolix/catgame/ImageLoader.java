/*
 * Runs on its own thread to put images 85 down to 1 into the cache's table, holding the cache lock
 * for each insert.
 */
package com.rennolix.catgame;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class ImageLoader implements Runnable {
	private final ImageCache cache;

	ImageLoader(ImageCache cache) {
		this.cache = cache;
	}

	public final void run() {
		for (int i = 85; i > 0; i--) {
			synchronized (ImageCache.getLock()) {
				try {
					ImageCache.imagesOf(this.cache).put(ImageCache.keysOf(this.cache)[i],
							Image.createImage("/res/image/ingame/" + i + ".png"));
				} catch (IOException e) {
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
