package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Shows the MIDlet's screens on the Display that the MIDlet hands in when it starts.
 */
public final class DisplayManager {
	
	private static final DisplayManager instance = new DisplayManager();
	
	private Display display;
	
	public static DisplayManager getInstance() {
		return instance;
	}
	
	public void setDisplay(final Display display) {
		this.display = display;
	}
	
	/**
	 * null keeps the current screen: a game that stops after its MIDlet has shown the menu leaves
	 * the menu on screen.
	 */
	public void setCurrent(final Displayable next) {
		if (next != null) {
			display.setCurrent(next);
		}
	}
	
}
