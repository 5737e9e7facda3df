/*
 * Checks single rules on bare objects, with no emulator running: where the cursor lands for each
 * point count and direction, that health is capped at its maximum, and which pose and frame a cat
 * keeps in the crying state 3 and the content state 4.
 */
package com.rennolix.catgame;

import static org.junit.Assert.*;

import org.junit.Test;

import com.rennolix.jbf.Phone;

/**
 * Rules that the cats game's play rests on.
 */
public class RulesTest {
	
	private static int moved(final int points, final int index, final int direction) {
		final MapCursor cursor = new MapCursor();
		cursor.setPointCount(points);
		cursor.setIndex(index);
		cursor.move((byte) direction);
		return cursor.getIndex();
	}
	
	@Test
	public void cursorJumpsBetweenCatsAndTrayAndStepsWithinRows() {
		// Direction 3 jumps from a cat into the tray and 2 jumps back, so 7 points put 0 on 3 and
		// 5 on 0; 0 and 1 step along a row and stop at its ends, as 10 of 11 stays 10.
		assertEquals(3, moved(7, 0, 3));
		assertEquals(0, moved(7, 5, 2));
		assertEquals(5, moved(9, 1, 3));
		assertEquals(7, moved(11, 3, 3));
		assertEquals(4, moved(11, 10, 2));
		assertEquals(1, moved(11, 4, 2));
		assertEquals(8, moved(10, 3, 3));
		assertEquals(1, moved(10, 3, 2));
		assertEquals(6, moved(11, 5, 0));
		assertEquals(10, moved(11, 10, 0));
		assertEquals(5, moved(11, 5, 1));
		assertEquals(3, moved(11, 4, 1));
	}
	
	@Test
	public void healthStopsAtTheMaximumItIsGiven() {
		final ProgressBar health = new ProgressBar();
		health.setMax(100);
		health.setValue(150);
		assertEquals(100, health.getValue());
	}
	
	@Test
	public void cryingCatKeepsItsPoseAndContentOneShowsItsItemFrame() {
		final Enemy cat = new Enemy();
		cat.setState(3);
		cat.setPose(0);
		// A crying cat ignores setPose and keeps pose 3.
		assertEquals(3, Phone.number(cat, "pose"));
		cat.setState(4);
		cat.setPose(0);
		assertEquals(0, Phone.number(cat, "pose"));
		// The table maps a piece index to its frame, so piece 0 shows frame 9 and piece 3 shows
		// frame 6.
		assertEquals(new int[] { 9, 3, 2, 6, 4, 5 }[cat.getPieceIndex()], Phone.number(cat, "frameIndex"));
	}
	
}
