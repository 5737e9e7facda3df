/*
 * Animates one enemy as a timed state machine: each draw call toggles a two-half flip every 250
 * ms, and once the current state is at least one second old it rolls changeChance to advance
 * 0→1→2→3 or 4→0. Nothing in draw leaves state 3. States 1 to 3 also draw overlay image 75+pose
 * with a piece image on it. setFrames and setPieces must be called before draw, and
 * GameCanvas.random must already exist because the constructor calls setState.
 */
package com.rennolix.catgame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy {
	private Image[] frames;
	private int frameIndex;
	private Image[] pieces;
	private int pieceIndex;
	private int state;
	private long stateStartTime;
	private int x;
	private int y;
	private int flip;
	private long flipTime;
	private int pose;
	/**
	 * This chance is rolled on every draw call after the one-second wait, not once per second: 0.2
	 * in pointer mode, otherwise 0.03.
	 */
	private float changeChance = (GameCanvas.isPointerMode() ? 0.2F : 0.03F);
	/**
	 * States 0 to 3 have one frame each, so setState's random pick always returns it; state 4
	 * instead picks by pieceIndex, e.g. piece 1 shows frame 3.
	 */
	private static final int[][] stateFrames = { { 0 }, { 1 }, { 7 }, { 8 },
			{ 9, 3, 2, 6, 4, 5 } };

	public Enemy() {
		this.frames = new Image[10];
		this.pieces = new Image[6];

		setState(0);
	}

	public final void setPose(int pose) {
		// While in state 3, a request for pose 0 is kept as pose 3.
		if ((pose == 0) && (this.state == 3)) {
			this.pose = 3;
			return;
		}
		this.pose = pose;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getDrawX() {
		// Centre x of the piece: half the overlay's width right of the overlay's left edge at x+3.
		return this.x + 3
				+ (ImageCache.getInstance().getImage(75 + this.pose).getWidth() >> 1);
	}

	public final int getDrawY() {
		return this.y - 52
				- (ImageCache.getInstance().getImage(75).getHeight() >> 1);
	}

	public final int getPieceIndex() {
		return this.pieceIndex;
	}

	public final void setFrames(Image[] frames) {
		this.frames = frames;
	}

	public final void setPieces(Image[] pieces) {
		this.pieces = pieces;
	}

	public final int getState() {
		return this.state;
	}

	public final void setState(int state) {
		if (state == 4) {
			this.frameIndex = stateFrames[state][this.pieceIndex];
		} else {
			this.frameIndex = stateFrames[state][GameCanvas.random
					.nextInt(stateFrames[state].length)];
		}
		this.state = state;
		this.stateStartTime = System.currentTimeMillis();
	}

	public final void draw(Graphics g) {
		// flip alternates 0 and 1; drawRegion below uses it to show the left or right half of the
		// frame image.
		if (System.currentTimeMillis() - this.flipTime >= 250L) {
			this.flip += 1;
			this.flip %= 2;
			this.flipTime = System.currentTimeMillis();
		}
		if (System.currentTimeMillis() - this.stateStartTime >= 1000L) {
			switch (this.state) {
			case 0:
				if (GameCanvas.random.nextFloat() <= this.changeChance) {
					// The piece is chosen only on 0→1 and kept through states 2 to 4, where state
					// 4 uses it to pick its frame.
					this.pieceIndex = GameCanvas.random.nextInt(6);
					setState(1);
				}
				break;
			case 1:
				if (GameCanvas.random.nextFloat() <= this.changeChance) {
					setState(2);
				}
				break;
			case 2:
				if (GameCanvas.random.nextFloat() <= this.changeChance) {
					setState(3);
					setPose(3);
				}
				break;
			case 4:
				if (GameCanvas.random.nextFloat() <= this.changeChance) {
					setState(0);
					setPose(0);
				}
				break;
			default:
				break;
			}

		}

		g.drawRegion(frames[frameIndex],
				flip * frames[frameIndex].getWidth() / 2, 0, frames[frameIndex]
						.getWidth() / 2, frames[frameIndex].getHeight(), 0,
				this.x + 3, this.y, Graphics.BOTTOM | Graphics.LEFT);

		// The overlay's bottom sits 49 px above y, and the piece is centred on it through getDrawX
		// and getDrawY.
		if ((this.state != 0) && (this.state != 4)) {
			g.drawImage(ImageCache.getInstance().getImage(75 + this.pose),
					this.x + 3, this.y - 49, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(this.pieces[this.pieceIndex], getDrawX(), getDrawY(),
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
