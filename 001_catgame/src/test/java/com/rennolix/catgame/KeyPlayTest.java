/*
 * Plays the cats game by keys alone on the keypad device. The cursor moves from the first cat into
 * the tray, walks to the wanted item and takes it with select, then carries it back up to the cat,
 * where feeding scores 100. A second round takes a wrong item up and drops it, which must leave
 * the score unchanged.
 */
package com.rennolix.catgame;

import static com.rennolix.jbf.Phone.*;
import static org.junit.Assert.*;

import java.util.Timer;

import org.junit.Test;

/**
 * The cats game's key play, on a device without pointer motion.
 */
public class KeyPlayTest {
	
	/** Steps along the tray, by the arrow and the number key, to a slot. */
	private static void walk(final GameCanvas screen, final MapCursor cursor, final int index) {
		// Each press must move the cursor one slot toward index, or these loops never end; -4 is
		// the key code that KeyMap gives the right arrow.
		while (cursor.getIndex() < index) {
			screen.keyPressed(-4);
		}
		while (cursor.getIndex() > index) {
			screen.keyPressed('4');
		}
	}
	
	@Test
	public void keysMoveTheCursorTakeAnItemAndFeedTheCat() throws Exception {
		// Replaces the shared MIDlet, so TouchPlayTest.play starts this game on the device without
		// pointer motion.
		TouchPlayTest.midlet = start("com.rennolix.catgame.BMidlet", true);
		final GameCanvas screen = TouchPlayTest.play();
		((Timer) get(screen, "timer")).cancel();
		assertFalse(GameCanvas.isPointerMode());
		final MapCursor cursor = (MapCursor) get(screen, "slotSelector");
		assertTrue(flag(cursor, "visible"));
		final Enemy cat = TouchPlayTest.cat(screen, 0);
		cat.setState(4);
		final int wanted = cat.getPieceIndex();
		final int score = number(screen, "score");
		screen.keyPressed('8');
		// Tray slot 1 + i holds item i, so with wanted 2 the walk below takes no steps from slot
		// 3.
		assertEquals(3, cursor.getIndex());
		walk(screen, cursor, 1 + wanted);
		screen.keyPressed(-5);
		assertEquals(wanted, cursor.getImageId());
		screen.keyPressed(-1);
		assertEquals(0, cursor.getIndex());
		// Pose 1 marks a held item that matches the cat; the miss below shows pose 2.
		assertEquals(1, number(cat, "pose"));
		screen.keyPressed('5');
		assertEquals(4, cat.getState());
		assertEquals(score + 100, number(screen, "score"));
		assertEquals(-1, cursor.getImageId());
		// A miss costs nothing with keys.
		screen.keyPressed('8');
		walk(screen, cursor, 1 + (wanted + 1) % 6);
		screen.keyPressed(-5);
		screen.keyPressed('2');
		assertEquals(2, number(cat, "pose"));
		screen.keyPressed(-5);
		assertEquals(score + 100, number(screen, "score"));
		assertEquals(-1, cursor.getImageId());
	}
	
}
