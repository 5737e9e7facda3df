/*
 * Checks single rules of the babies game on bare objects: cursor jumps between the babies and the
 * tray, the key codes KeyMap turns into actions, the meter's bounds, and which overlay and frame a
 * baby keeps in the crying and satisfied states.
 */
package com.rennolix.nbnc;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.KeyMap;

/**
 * Rules that the babies game's play rests on.
 */
public class RulesTest {
	
	private static MenuCursor cursor(final int slots, final int index) {
		final MenuCursor cursor = new MenuCursor();
		cursor.setSlotCount(slots);
		cursor.setIndex(index);
		return cursor;
	}
	
	private static int moved(final int slots, final int index, final int direction) {
		final MenuCursor cursor = cursor(slots, index);
		cursor.move((byte) direction);
		return cursor.getIndex();
	}
	
	@Test
	public void cursorJumpsBetweenBabiesAndTrayAndStepsWithinRows() {
		// Direction 3 goes down and 2 goes up: with 8 slots, 0 lands on 2, 1 on 6, 6 back on 1 and
		// 3 back on 0; with 12 slots, 5 lands on 10.
		assertEquals(2, moved(8, 0, 3));
		assertEquals(6, moved(8, 1, 3));
		assertEquals(1, moved(8, 6, 2));
		assertEquals(0, moved(8, 3, 2));
		assertEquals(10, moved(12, 5, 3));
		assertEquals(4, moved(12, 8, 2));
		assertEquals(2, moved(12, 5, 2));
		// The tray row steps one slot and stops at its ends; the grid does not wrap into it.
		assertEquals(5, moved(12, 4, 0));
		// Direction 0 steps forward and 1 back: with 12 slots, 11 stays at the end, 6 and 3 stay
		// at the row starts, and with 7 slots, 0 and 1 do not move.
		assertEquals(7, moved(12, 6, 0));
		assertEquals(11, moved(12, 11, 0));
		assertEquals(6, moved(12, 6, 1));
		assertEquals(3, moved(12, 3, 1));
		assertEquals(1, moved(7, 1, 1));
		assertEquals(0, moved(7, 0, 0));
	}
	
	@Test
	public void keyMapGivesTheScreensActionCodes() {
		final KeyMap keys = KeyMap.getInstance();
		// Digits give 200 plus the digit; '#' matches no case and gives 0.
		assertEquals(200, keys.getAction('0'));
		assertEquals(205, keys.getAction('5'));
		assertEquals(209, keys.getAction('9'));
		assertEquals(221, keys.getAction(-1));
		assertEquals(222, keys.getAction(-2));
		assertEquals(223, keys.getAction(-3));
		assertEquals(224, keys.getAction(-4));
		assertEquals(-203, keys.getAction(-5));
		assertEquals(-201, keys.getAction(-6));
		assertEquals(-202, keys.getAction(-7));
		assertEquals(0, keys.getAction('#'));
	}
	
	@Test
	public void meterStaysBetweenZeroAndItsMaximum() {
		final ProgressBar meter = new ProgressBar();
		meter.setMaxValue(5000);
		// Values below zero clamp to 0 and values above the maximum clamp to it, even after the
		// maximum is lowered from 5000 to 100.
		meter.setValue(-1);
		assertEquals(0, meter.getValue());
		meter.setValue(5001);
		assertEquals(5000, meter.getValue());
		meter.setMaxValue(100);
		meter.setValue(150);
		assertEquals(100, meter.getValue());
	}
	
	@Test
	public void cryingBabyKeepsItsOverlayAndSatisfiedOneShowsItsItemFrame() {
		final Avatar baby = new Avatar();
		baby.setState(3);
		baby.setOverlay(0);
		// A crying baby ignores setOverlay and keeps overlay 3.
		assertEquals(3, com.rennolix.jbf.Phone.number(baby, "overlayIndex"));
		baby.setState(4);
		baby.setOverlay(0);
		assertEquals(0, com.rennolix.jbf.Phone.number(baby, "overlayIndex"));
		// A satisfied baby shows the frame of the item it was given.
		assertEquals(baby.getVariant(), com.rennolix.jbf.Phone.number(baby, "frameIndex"));
	}
	
}
