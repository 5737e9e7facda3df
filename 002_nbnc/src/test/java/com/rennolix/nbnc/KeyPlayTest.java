/*
 * Plays the babies game by keys alone on the keypad device. The cursor moves into the tray, walks
 * to the wanted item, takes it with select, then returns to the first baby, where feeding scores
 * 100. A second round drops a wrong item on the baby, which must leave the score unchanged.
 */
package com.rennolix.nbnc;

import static com.rennolix.jbf.Phone.*;
import static org.junit.Assert.*;

import java.util.Timer;

import org.junit.Test;

/**
 * The babies game's key play, on a device without pointer motion.
 */
public class KeyPlayTest {
	
	/** Steps along the tray, by the arrow and the number key, to a slot. */
	private static void walk(final GameScreen screen, final MenuCursor cursor, final int index) {
		// Each press must move the cursor one slot toward index, or these loops never end; -4 is
		// KeyMap's right arrow.
		while (cursor.getIndex() < index) {
			screen.keyPressed(-4);
		}
		while (cursor.getIndex() > index) {
			screen.keyPressed('4');
		}
	}
	
	@Test
	public void keysMoveTheCursorTakeAnItemAndFeedTheBaby() throws Exception {
		// Replaces the shared MIDlet, so TouchPlayTest.play uses the device without pointer
		// motion.
		TouchPlayTest.midlet = start("com.rennolix.nbnc.BMidlet", true);
		final GameScreen screen = TouchPlayTest.play();
		((Timer) get(screen, "timer")).cancel();
		assertFalse(GameScreen.isTouchMode());
		final MenuCursor cursor = (MenuCursor) get(screen, "selector");
		assertTrue(flag(cursor, "visible"));
		final Avatar baby = TouchPlayTest.baby(screen, 0);
		baby.setState(4);
		final int wanted = baby.getVariant();
		final int score = number(screen, "score");
		screen.keyPressed('8');
		// Tray slot 1 + i holds item i, so with variant 2 the walk takes no steps.
		assertEquals(3, cursor.getIndex());
		walk(screen, cursor, 1 + wanted);
		screen.keyPressed(-5);
		assertEquals(wanted, cursor.getItemId());
		screen.keyPressed(-1);
		assertEquals(0, cursor.getIndex());
		// Overlay 1 marks a matching held item and overlay 2 a wrong one.
		assertEquals(1, number(baby, "overlayIndex"));
		screen.keyPressed('5');
		assertEquals(4, baby.getState());
		assertEquals(score + 100, number(screen, "score"));
		assertEquals(-1, cursor.getItemId());
		// A miss costs nothing with keys.
		screen.keyPressed('8');
		walk(screen, cursor, 1 + (wanted + 1) % 6);
		screen.keyPressed(-5);
		screen.keyPressed('2');
		assertEquals(2, number(baby, "overlayIndex"));
		screen.keyPressed(-5);
		assertEquals(score + 100, number(screen, "score"));
		assertEquals(-1, cursor.getItemId());
	}
	
}
