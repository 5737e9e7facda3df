/*
 * Animates a figure as a five-state machine. Each state selects a frame index from choices, at
 * random or by variant in state 4. Each draw call advances a two-phase flicker and, once a state
 * has lasted a second, may roll a random move to the next state. Images come from setFrames,
 * setExtras and the shared ImageCache. State 3 is never left by draw itself, so only an outside
 * setState call moves it on.
 */
package com.rennolix.nbnc;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Avatar {
	
	/**
	 * Row n lists the frame indexes allowed in state n. State 4's row is 0-5, so its frame index
	 * equals the variant.
	 */
	private static final int[][] choices = {{ 6, 9 }, { 7 }, { 8 }, { 10 }, { 0, 1, 2, 3, 4, 5 }};
	
	/**
	 * Chance per draw call, once a state is a second old, of taking its automatic transition. In
	 * touch mode it is 0.2, otherwise 0.03.
	 */
	private float transitionChance;
	private int state;
	private int frameIndex;
	private int overlayIndex;
	/**
	 * Alternates 0 and 1 every 150 ms and picks the left or right half of the current frame image.
	 */
	private int animPhase;
	/**
	 * Drawn 0-5 on leaving state 0. It selects the extras image and state 4's frame.
	 */
	private int variant;
	private long frameTime;
	private long stateStartTime;
	
	private int x;
	private int y;
	private Image[] frames;
	private Image[] extras;
	
	public Avatar() {
		transitionChance = GameScreen.isTouchMode() ? .2F : .03F;
		// Eleven slots (6 + 5), enough for the highest frame index in choices, which is 10.
		frames = new Image[choices[4].length + 5];
		extras = new Image[choices[4].length];
		setState(0);
	}
	
	public final void setOverlay(final int overlayIndex) {
		// In state 3 a request for overlay 0 is turned into 3, so the state-3 overlay stays shown.
		if (overlayIndex == 0 && state == 3) {
			this.overlayIndex = 3;
		} else {
			this.overlayIndex = overlayIndex;
		}
	}
	
	public final int getCenterX() {
		return x + 7 + ImageCache.getInstance().getImage(87 + overlayIndex).getWidth() / 2;
	}
	
	public final int getCenterY() {
		// Uses image 87's height whatever overlayIndex is. With draw's offset of -7, this puts the
		// centre 4 px below the overlay's top plus half its height.
		return y + frames[0].getHeight() - 3 + ImageCache.getInstance().getImage(87).getHeight() / 2;
	}
	
	public final void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}
	
	public final int getVariant() {
		return variant;
	}
	
	public final void setFrames(final Image[] frames) {
		this.frames = frames;
	}
	
	public final void setExtras(final Image[] extras) {
		this.extras = extras;
	}
	
	public final int getState() {
		return state;
	}
	
	/**
	 * state must be 0-4; for 4, variant (0-5) indexes the six entries of choices[4].
	 */
	public final void setState(final int state) {
		if (state == 4) {
			frameIndex = choices[state][variant];
		} else {
			frameIndex = choices[state][GameScreen.random.nextInt(choices[state].length)];
		}
		this.state = state;
		stateStartTime = System.currentTimeMillis();
	}
	
	public final void draw(final Graphics g) {
		if (System.currentTimeMillis() - frameTime >= 150L) {
			animPhase = (animPhase + 1) % 2;
			frameTime = System.currentTimeMillis();
		}
		// Since the roll repeats on every draw after the first second, the real wait depends on
		// how often draw is called.
		if (System.currentTimeMillis() - stateStartTime >= 1000L) {
			switch (state) {
			case 0:
				if (GameScreen.random.nextFloat() <= transitionChance) {
					variant = GameScreen.random.nextInt(6);
					setState(1);
				}
				break;
			case 1:
				if (GameScreen.random.nextFloat() <= transitionChance) {
					setState(2);
				}
				break;
			case 2:
				if (GameScreen.random.nextFloat() <= transitionChance) {
					setState(3);
					setOverlay(3);
				}
				break;
			case 4:
				if (GameScreen.random.nextFloat() <= transitionChance) {
					setState(0);
					setOverlay(0);
				}
				break;
			}
		}
		// Each frame image holds two poses side by side. With width 40, phase 0 draws x 0-19 and
		// phase 1 draws x 20-39.
		g.drawRegion(frames[frameIndex], animPhase * frames[frameIndex].getWidth() / 2, 0, frames[frameIndex].getWidth() / 2, frames[frameIndex].getHeight(), 0, x + 7, y, Graphics.LEFT | Graphics.TOP);
		// The overlay and the extras image show only in states 1 to 3.
		if (state != 0 && state != 4) {
			g.drawImage(ImageCache.getInstance().getImage(87 + overlayIndex), x + 7, y + frames[0].getHeight() - 7, Graphics.LEFT | Graphics.TOP);
			g.drawImage(extras[variant], getCenterX(), getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
}
