package com.rennolix.jbf;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs a game's MIDlet in MicroEmulator's headless mode, as the phone would, and
 * reads the game's private state.
 */
public final class Phone {
	
	/**
	 * Starts the emulator with the MIDlet; keypad picks the device without pointer motion.
	 */
	public static JBMIDlet start(final String midletClass, final boolean keypad) {
		Headless.main(keypad ? new String[] { "--appclassloader", "system", "--device", "keypad/device.xml", midletClass }
				: new String[] { "--appclassloader", "system", midletClass });
		return (JBMIDlet) MIDletBridge.getCurrentMIDlet();
	}
	
	/**
	 * Starts the MIDlet class again in the running emulator, as its launcher does, so the record
	 * stores are kept.
	 */
	public static JBMIDlet restart(final Class midletClass) throws Exception {
		final Object emulator = MIDletBridge.getMicroEmulator();
		final Method start = emulator.getClass().getDeclaredMethod("startMidlet", Class.class, org.microemu.MIDletAccess.class);
		start.setAccessible(true);
		start.invoke(emulator, midletClass, MIDletBridge.getMIDletAccess());
		return (JBMIDlet) MIDletBridge.getCurrentMIDlet();
	}
	
	public static void waitUntil(final String what, final BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); ++i) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}
	
	/**
	 * The screen the MIDlet shows, once the display has switched to it.
	 */
	public static BaseCanvas screen(final MIDlet midlet) throws Exception {
		final Object screen = get(midlet, "screen");
		waitUntil("the game screen is shown", () -> Display.getDisplay(midlet).getCurrent() == screen);
		return (BaseCanvas) screen;
	}
	
	public static List menu(final MIDlet midlet) throws Exception {
		waitUntil("the menu is shown", () -> Display.getDisplay(midlet).getCurrent() instanceof List);
		return (List) Display.getDisplay(midlet).getCurrent();
	}
	
	/** The menu's ticker text, once the menu shows one. */
	public static String ticker(final MIDlet midlet) throws Exception {
		final List menu = menu(midlet);
		waitUntil("the menu shows a ticker", () -> menu.getTicker() != null);
		return menu.getTicker().getString();
	}
	
	public static void choose(final MIDlet midlet, final int item) throws Exception {
		final List menu = menu(midlet);
		menu.setSelectedIndex(item, true);
		((JBMIDlet) midlet).commandAction(List.SELECT_COMMAND, menu);
	}
	
	/** Leaves the game shown for the menu, and starts a new game there, on its story. */
	public static BaseCanvas newGame(final JBMIDlet midlet) throws Exception {
		if (get(midlet, "screen") != null) {
			midlet.openPauseMenu();
		}
		choose(midlet, 0);
		return screen(midlet);
	}
	
	/** A new game with its story skipped and its board built. */
	public static BaseCanvas play(final JBMIDlet midlet) throws Exception {
		final BaseCanvas screen = newGame(midlet);
		// The games' key handler is public: SKIP, the right soft key.
		screen.getClass().getMethod("keyPressed", int.class).invoke(screen, new Integer(-7));
		waitUntil("the board is built", () -> flag(screen, "started"));
		return screen;
	}
	
	public static boolean paused(final BaseCanvas screen) {
		return screen.paused;
	}
	
	public static boolean flag(final Object target, final String name) {
		return ((Boolean) get(target, name)).booleanValue();
	}
	
	public static int number(final Object target, final String name) {
		return ((Number) get(target, name)).intValue();
	}
	
	public static Object get(final Object target, final String name) {
		try {
			return field(target.getClass(), name).get(target);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	private static Field field(final Class type, final String name) throws NoSuchFieldException {
		try {
			final Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			if (type.getSuperclass() == null) {
				throw e;
			}
			return field(type.getSuperclass(), name);
		}
	}
	
}
