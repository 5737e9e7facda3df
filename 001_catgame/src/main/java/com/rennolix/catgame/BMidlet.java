/*
 * Starts a game by showing a new GameCanvas; stopping halts its loop and keeps the screen
 * reference unless the MIDlet is being destroyed.
 */
package com.rennolix.catgame;

import com.rennolix.jbf.JBMIDlet;

import unnamed.DisplayManager;

public class BMidlet extends JBMIDlet {
	
	protected final void startGame() {
		screen = new GameCanvas(this);
		DisplayManager.getInstance().setCurrent(screen);
	}
	
	protected final void stopGame(final String reason) {
		screen.stop();
		// null leaves whatever is already shown, such as the menu, on screen.
		DisplayManager.getInstance().setCurrent(null);
		if (reason.equals("self-destroy")) {
			screen = null;
		}
	}
	
}
