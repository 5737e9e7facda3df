package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import unnamed.DisplayManager;

/**
 * Base of the games' MIDlets. Starting the MIDlet starts a game; a game leaves to the menu, which
 * starts a new game or exits.
 */
public abstract class JBMIDlet extends MIDlet implements CommandListener {
	
	protected BaseCanvas screen;
	
	private List menu;
	
	protected abstract void startGame();
	
	protected abstract void stopGame(String reason);
	
	protected void startApp() {
		// The phone calls this again when it resumes the MIDlet; only the first start opens a game.
		if (menu != null) {
			return;
		}
		Framework.getInstance().midlet = this;
		DisplayManager.getInstance().setDisplay(Display.getDisplay(this));
		menu = new List("Menu", List.IMPLICIT, new String[] { "New game", "Exit" }, null);
		menu.setCommandListener(this);
		startGame();
	}
	
	protected void pauseApp() {
	}
	
	protected void destroyApp(final boolean unconditional) {
		if (screen != null) {
			stopGame("self-destroy");
		}
	}
	
	/**
	 * Called once the screen has released its board: stops it and shows the menu.
	 */
	public void openPauseMenu() {
		stopGame("menu");
		DisplayManager.getInstance().setCurrent(menu);
	}
	
	public void commandAction(final Command command, final Displayable displayable) {
		if (menu.getSelectedIndex() == 0) {
			startGame();
		} else {
			destroyApp(true);
			notifyDestroyed();
		}
	}
	
	/**
	 * "TOP:T0" shows the stored top and last scores as the menu's ticker; "clearti" clears it.
	 */
	void handle(final Event event) {
		if (event.getName().equals("TOP:T0")) {
			final Settings settings = Framework.getInstance().settings;
			menu.setTicker(new Ticker("Top: " + settings.get("score:mytop") + "  Last: " + settings.get("score:mylast")));
		} else if (event.getName().equals("clearti")) {
			menu.setTicker(null);
		}
	}
	
}
