/*
 * Keeps a selected index into a list of screen points and draws a marker image there. Points form
 * upper rows above a final row of six, like the layouts in PositionTable; move hard-codes each
 * layout's neighbours for 7 to 12 points. setPointCount must run before move or draw. It does not
 * reset index, so index must be kept below the new count.
 */
package com.rennolix.catgame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapCursor {
	private Image image;
	private int index = 0;
	private int[][] points;
	private int imageId = -1;
	private boolean visible = true;

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setPointCount(int pointCount) {
		this.points = new int[pointCount][2];
		for (int i = 0; i < this.points.length; i++) {
			// Points not yet set hold -1 for both coordinates.
			this.points[i][0] = this.points[i][1] = -1;
		}
	}

	public final int getPointCount() {
		return this.points.length;
	}

	public final void setPoint(int index, int x, int y) {
		this.points[index][0] = x;
		this.points[index][1] = y;
	}

	public final int getIndex() {
		return this.index;
	}

	public final int getImageId() {
		return this.imageId;
	}

	public final void setImageId(int imageId) {
		this.imageId = imageId;
		// -1 selects the default marker image 70; any other id maps to image 61+id, e.g. id 2
		// gives image 63.
		if (imageId == -1) {
			this.image = ImageCache.getInstance().getImage(70);
		} else
			this.image = ImageCache.getInstance().getImage(imageId + 61);
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	// Moves the cursor between the points of the current layout; the
	// last six points form a separate row.
	public final void move(byte direction) {
		// Direction values other than 0 to 3 change nothing.
		switch (direction) {
		// Direction 0 steps to the next index: in the bottom row until its last point, and in the
		// upper rows only from points with a right-hand neighbour, e.g. with 11 points (rows 0–1
		// and 2–4) only from 0, 2 or 3.
		case 0:
			if ((this.index < this.points.length - 1)
					&& (this.index > this.points.length - 7)) {
				this.index += 1;
				return;
			}
			switch (this.points.length) {
			case 7:
				return;
			case 8:
				if (this.index != 0)
					return;

				break;
			case 9:
				if (this.index >= 2)
					return;
				break;
			case 10:
				if ((this.index != 0) && (this.index != 2))
					return;
				this.index += 1;
				return;
			case 11:
				if ((this.index == 0) || (this.index < 4)
						&& (this.index > 1)) {
					this.index += 1;
					return;
				}
				return;
			case 12:
				if ((this.index < 2) || (this.index < 5) && (this.index > 2)) {
					break;
				}
				return;
			default:
				return;
			}
			this.index += 1;
			return;
		case 1:
			// Direction 1 mirrors this: bottom-row points after the row's first step back, and
			// upper points step back unless they start a row, e.g. with 12 points indexes 0, 3 and
			// 6 stay.
			if ((this.index > this.points.length - 6)) {
				this.index -= 1;
				return;
			}
			switch (this.points.length) {
			case 7:
				return;
			case 8:
				if (this.index == 1) {
					this.index -= 1;
					return;
				}
				break;
			case 9:
				if ((this.index <= 0) || (this.index == 3))
					return;
				this.index -= 1;
				return;
			case 10:
				if ((this.index <= 0) || (this.index == 2)
						|| (this.index == 4))
					return;
				this.index -= 1;
				return;
			case 11:
				if ((this.index <= 0) || (this.index == 2)
						|| (this.index == 5))
					return;
				this.index -= 1;
				return;
			case 12:
				if ((this.index <= 0) || (this.index == 3)
						|| (this.index == 6))
					return;
				this.index -= 1;
				return;
			}
			return;
		case 2:
			// Direction 2 moves from a lower row to the point roughly above it, e.g. with 9 points
			// 3–4 go to 0, 5–6 to 1 and 7–8 to 2; top-row points stay.
			switch (this.points.length) {
			case 7:
				this.index = 0;
				return;
			case 8:
				if ((this.index > 1) && (this.index < 5)) {
					this.index = 0;
					return;
				}
				if (this.index > 4) {
					this.index = 1;
					return;
				}
				break;
			case 9:
				if ((this.index > 2) && (this.index < 5)) {
					this.index = 0;
					return;
				}
				if ((this.index > 4) && (this.index < 7)) {
					this.index = 1;
					return;
				}
				if (this.index > 6) {
					this.index = 2;
					return;
				}
				break;
			case 10:
				if ((this.index > 1) && (this.index < 4)) {
					this.index -= 2;
					return;
				}
				if ((this.index > 3) && (this.index < 7)) {
					this.index = 2;
					return;
				}
				if (this.index > 6) {
					this.index = 3;
					return;
				}
				break;
			case 11:
				if ((this.index > 1) && (this.index < 4)) {
					this.index -= 2;
					return;
				}
				if (this.index == 4) {
					this.index = 1;
					return;
				}
				if ((this.index > 4) && (this.index < 7)) {
					this.index = 2;
					return;
				}
				if ((this.index > 6) && (this.index < 9)) {
					this.index = 3;
					return;
				}
				if (this.index > 8) {
					this.index = 4;
					return;
				}
				break;
			case 12:
				if ((this.index > 2) && (this.index < 6)) {
					this.index -= 3;
					return;
				}
				if ((this.index > 5) && (this.index < 8)) {
					this.index = 3;
					return;
				}
				if ((this.index > 7) && (this.index < 10)) {
					this.index = 4;
					return;
				}
				if (this.index > 9) {
					this.index = 5;
					return;
				}
			default:
				return;
			}
			return;
		case 3:
			// Direction 3 sends an upper point to the one below it, e.g. with 8 points 0 goes to
			// 4*0+2 = 2 and 1 goes to 6; bottom-row points stay.
			switch (this.points.length) {
			case 7:
				if (this.index == 0)
					this.index = 3;
				return;
			case 8:
				if (this.index < 2) {
					this.index = (4 * this.index + 2);
					return;
				}
				break;
			case 9:
				if (this.index < 3) {
					this.index = (2 * this.index + 3);
					return;
				}
				break;
			case 10:
				if (this.index < 2) {
					this.index += 2;
					return;
				}
				if (this.index == 2) {
					this.index = 4;
					return;
				}
				if (this.index == 3) {
					this.index = 8;
					return;
				}
				break;
			case 11:
				if (this.index < 2) {
					this.index += 2;
					return;
				}
				if (this.index < 5) {
					this.index = (2 * this.index + 1);
					return;
				}
				break;
			case 12:
				if (this.index < 3) {
					this.index += 3;
					return;
				}
				if (this.index < 6) {
					this.index <<= 1;
					return;
				}
			}
			return;
		}
	}

	public final void draw(Graphics g) {
		if (!this.visible) {
			return;
		}
		if (this.image == null) {
			// Falls back to the default marker if setImageId was never called.
			this.image = ImageCache.getInstance().getImage(70);
		}

		// Upper-row points are drawn centre-anchored, bottom-row points top-left anchored.
		if (this.index < this.points.length - 6)
			g.drawImage(this.image, this.points[this.index][0],
					this.points[this.index][1], Graphics.HCENTER | Graphics.VCENTER);
		else
			g.drawImage(this.image, this.points[this.index][0],
					this.points[this.index][1], Graphics.TOP | Graphics.LEFT);
	}
}
