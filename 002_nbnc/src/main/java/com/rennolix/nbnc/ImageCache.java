/*
 * Keeps in-game images in a Hashtable under shared Integer keys, filled by an ImageLoader thread
 * that preload starts. The shared lock lets getLoadedPercent read the size while loading runs.
 */
package com.rennolix.nbnc;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	
	private static final ImageCache instance = new ImageCache();
	private static final Object lock = new Object();
	
	public static final int[] offsets = { 1, 12, 23, 34, 45, 56 };
	
	private Hashtable images;
	private Integer[] keys;
	
	private ImageCache() {
		images = new Hashtable();
		// 91 keys, so index 90 is valid; the loader never fills index 0.
		keys = new Integer[91];
		for (int i = 0; i < keys.length; ++i) {
			keys[i] = new Integer(i);
		}
	}
	
	public static ImageCache getInstance() {
		return instance;
	}
	
	public final boolean isEmpty() {
		return images.isEmpty();
	}
	
	public final void preload() {
		final Thread loader = new Thread(new ImageLoader(this));
		loader.start();
	}
	
	public final int getLoadedPercent() {
		synchronized (lock) {
			// 90 images count as 100; for example, 45 loaded gives 50.
			return images.size() * 100 / 90;
		}
	}
	
	public final void clear() {
		images.clear();
	}
	
	public final Image getImage(final int index) {
		// Yields null for an index that is not loaded yet.
		return (Image) images.get(keys[index]);
	}
	
	static Object getLock() {
		return lock;
	}
	
	Integer[] getKeys() {
		return keys;
	}
	
	Hashtable getImages() {
		return images;
	}
	
}
