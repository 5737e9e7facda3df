package com.rennolix.jbf;

import javax.microedition.lcdui.Canvas;

/**
 * A full game screen: runs the subclass's run() loop on its own thread from the first time it is
 * shown until stop().
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
	
	protected volatile boolean paused;
	protected volatile boolean running;
	
	private Thread loop;
	
	protected void showNotify() {
		if (loop == null) {
			running = true;
			loop = new Thread(this);
			loop.start();
		}
	}
	
	public void stop() {
		running = false;
	}
	
}
