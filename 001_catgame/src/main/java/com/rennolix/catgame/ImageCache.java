/*
 * Singleton table of game images keyed by index, filled in the background by ImageLoader via
 * startLoading and read with getImage, which returns null for indices not loaded yet. LOCK is
 * shared with the loader so the count read for progress changes one insert at a time.
 */
package com.rennolix.catgame;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	private static final ImageCache INSTANCE = new ImageCache();
	private static final Object LOCK = new Object();
	private Hashtable images = new Hashtable();
	public static final int[] frameBases = { 1, 11, 21, 31, 41, 51 };
	/**
	 * Keys 0 to 85 are built once and reused for every put and get.
	 */
	private Integer[] keys = new Integer[86];

	private ImageCache() {
		for (int i = 0; i < this.keys.length; i++)
			this.keys[i] = new Integer(i);
	}

	public static ImageCache getInstance() {
		return INSTANCE;
	}

	public final boolean isEmpty() {
		return this.images.isEmpty();
	}

	public final void startLoading() {
		Thread thread = new Thread(new ImageLoader(this));
		thread.start();
	}

	public final int getLoadedPercent() {
		synchronized (LOCK) {
			// The loader inserts 85 images, so a full load gives 100; e.g. 17 loaded gives 20.
			return 100 * this.images.size() / 85;
		}
	}

	public final void clear() {
		this.images.clear();
	}

	public final Image getImage(int index) {
		return (Image) this.images.get(this.keys[index]);
	}

	static Object getLock() {
		return LOCK;
	}

	static Integer[] keysOf(ImageCache cache) {
		return cache.keys;
	}

	static Hashtable imagesOf(ImageCache cache) {
		return cache.images;
	}
}
