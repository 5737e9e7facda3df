package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a phone's key codes into the action codes that the game screens switch on.
 */
public final class KeyMap {
	
	private static final KeyMap instance = new KeyMap();
	
	public static KeyMap getInstance() {
		return instance;
	}
	
	/**
	 * Number keys give 200 + the digit; the arrows give 221 up, 222 down, 223 left and 224 right;
	 * the left soft key -201, the right soft key -202 and the centre select key -203. Any other
	 * key gives 0.
	 */
	public int getAction(final int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return 200 + keyCode - Canvas.KEY_NUM0;
		}
		switch (keyCode) {
		case -1:
			return 221;
		case -2:
			return 222;
		case -3:
			return 223;
		case -4:
			return 224;
		case -5:
			return -203;
		case -6:
			return -201;
		case -7:
			return -202;
		}
		return 0;
	}
	
}
