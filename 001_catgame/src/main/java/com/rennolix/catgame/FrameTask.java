package com.rennolix.catgame;

import java.util.TimerTask;

/**
 * Timer task run every 100 ms. While unpaused it adds one point per tick and, below level 6,
 * raises the level every 350 ticks (35 s), after the banner has slid in for 25 ticks.
 */
final class FrameTask extends TimerTask {
	private final GameCanvas canvas;
	private long ticks;

	FrameTask(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (GameCanvas.isPaused(canvas))
			return;
		GameCanvas.incrementScore(canvas);
		ticks++;
		if (GameCanvas.getLevel(canvas) < 6) {
			if (ticks % 350 == 325) {
				GameCanvas.setBannerX(canvas, GameCanvas.getGameWidth(canvas));
				GameCanvas.showBanner(canvas);
			} else if (ticks % 350 == 0) {
				GameCanvas.nextLevel(canvas);
				GameCanvas.resetLayout(canvas);
			}
		}
	}
}
