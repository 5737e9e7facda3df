/*
 * Tracks a selected index over 7 to 12 screen slots and moves it with four direction codes. The
 * last six slots form a bottom row; the slots before them are upper slots laid out per count. draw
 * centres the cursor image on upper slots and top-left anchors it on bottom slots.
 */
package com.rennolix.nbnc;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCursor {
	
	private Image image;
	private int[][] positions;
	private int index = 0;
	private int itemId = -1;
	private boolean visible = true;
	
	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}
	
	public final void setSlotCount(final int count) {
		// Every slot starts at (-1, -1) until setSlot fills it; the current index is not changed
		// here.
		positions = new int[count][2];
		for (int i = 0; i < positions.length; ++i) {
			positions[i][0] = positions[i][1] = -1;
		}
	}
	
	public final int getSlotCount() {
		return positions.length;
	}
	
	public final void setSlot(final int index, final int x, final int y) {
		positions[index][0] = x;
		positions[index][1] = y;
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final int getItemId() {
		return itemId;
	}
	
	public final void setItemId(final int itemId) {
		this.itemId = itemId;
		// A value of -1 means no item and gives image 82; item 2, for example, gives image 75.
		if (itemId == -1)
			image = ImageCache.getInstance().getImage(82);
		else
			image = ImageCache.getInstance().getImage(73 + itemId);
	}
	
	public final void setIndex(final int index) {
		this.index = index;
	}
	
	/**
	 * Code 2 jumps from a lower slot to an upper one, 3 goes the other way, 0 steps to the next
	 * index and 1 to the previous. For slot counts outside 7-12, only the bottom-row checks of
	 * codes 0 and 1 act.
	 */
	public final void move(final byte direction) {
		switch (direction) {
		case 2:
			switch (positions.length) {
			case 7:
				index = 0;
				return;
			case 8:
				// With 8 slots, upper slot 0 sits over bottom slots 2-4 and slot 1 over 5-7.
				if (index > 1 && index < 5) {
					index = 0;
					return;
				}
				if (index > 4) {
					index = 1;
					return;
				}
				return;
			case 9:
				if (index > 2 && index < 5) {
					index = 0;
					return;
				}
				if (index > 4 && index < 7) {
					index = 1;
					return;
				}
				if (index > 6) {
					index = 2;
					return;
				}
				return;
			case 10:
				if (index > 1 && index < 4) {
					index -= 2;
					return;
				}
				if (index > 3 && index < 7) {
					index = 2;
					return;
				}
				if (index > 6) {
					index = 3;
					return;
				}
				return;
			case 11:
				if (index > 1 && index < 4) {
					index -= 2;
					return;
				}
				if (index == 4) {
					index = 1;
					return;
				}
				if (index > 4 && index < 7) {
					index = 2;
					return;
				}
				if (index > 6 && index < 9) {
					index = 3;
					return;
				}
				if (index > 8) {
					index = 4;
					return;
				}
				return;
			case 12:
				if (index > 2 && index < 6) {
					index -= 3;
					return;
				}
				if (index > 5 && index < 8) {
					index = 3;
					return;
				}
				if (index > 7 && index < 10) {
					index = 4;
					return;
				}
				if (index > 9) {
					index = 5;
					return;
				}
				return;
			}
			break;
		case 0:
			// Steps right along the bottom row without wrapping. With 9 slots, indexes 3 to 7
			// advance and 8 stays.
			if (index < (positions.length - 1) && index > (positions.length - 7)) {
				++index;
				return;
			}
			// The remaining cases step within a row of upper slots and stop at the row's end.
			switch (positions.length) {
			case 7:
				return;
			case 8:
				if (index == 0) {
					++index;
					return;
				}
				return;
			case 9:
				if (index < 2) {
					++index;
					return;
				}
				return;
			case 10:
				if (index == 0 || index == 2) {
					++index;
					return;
				}
				return;
			case 11:
				if (index == 0 || (index > 1 && index < 4)) {
					++index;
					return;
				}
				return;
			case 12:
				if (index < 2 || (index > 2 && index < 5)) {
					++index;
					return;
				}
				return;
			}
			break;
		case 1:
			// Steps left along the bottom row. The first bottom slot stays put, and upper slots
			// fall through to the per-count rules.
			if (index > (positions.length - 6)) {
				--index;
				return;
			}
			switch (positions.length) {
			case 8:
				if (index == 1) {
					--index;
				}
				return;
			case 9:
				if (index > 0 && index != 3) {
					--index;
				}
				return;
			case 10:
				if (index > 0 && index != 2 && index != 4) {
					--index;
				}
				return;
			case 11:
				if (index > 0 && index != 2 && index != 5) {
					--index;
				}
				return;
			case 12:
				if (index > 0 && index != 3 && index != 6) {
					--index;
				}
				return;
			case 7:
				return;
			}
			break;
		case 3:
			// Goes down from the upper slots. With 8 slots, 0 goes to 2 and 1 goes to 6, the first
			// slot under each.
			switch (positions.length) {
			case 7:
				if (index == 0) {
					index = 3;
					return;
				}
				return;
			case 8:
				if (index < 2) {
					index = 2 + (4 * index);
					return;
				}
				return;
			case 9:
				if (index < 3) {
					index = 3 + (2 * index);
					return;
				}
				return;
			case 10:
				if (index < 2) {
					index += 2;
					return;
				}
				if (index == 2) {
					index = 4;
					return;
				}
				if (index == 3) {
					index = 8;
					return;
				}
				return;
			case 11:
				if (index < 2) {
					index += 2;
					return;
				}
				if (index < 5) {
					index = 1 + (2 * index);
					return;
				}
				return;
			case 12:
				if (index < 3) {
					index += 3;
					return;
				}
				if (index < 6) {
					// With 12 slots, upper slots 3, 4 and 5 go to 6, 8 and 10 by doubling.
					index <<= 1;
					return;
				}
				return;
			}
			break;
		}
	}
	
	public final void draw(final Graphics g) {
		if (!visible) {
			return;
		}
		// Falls back to image 82 when setItemId was never called.
		if (image == null) {
			image = ImageCache.getInstance().getImage(82);
		}
		// Upper slots are centred on their point; the six bottom slots use it as top-left.
		if (index < positions.length - 6) {
			g.drawImage(image, positions[index][0], positions[index][1], Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawImage(image, positions[index][0], positions[index][1], Graphics.LEFT | Graphics.TOP);
		}
	}
	
}
