/*
 * Wraps one Enemy, keeping its position in step, skipping its drawing while hidden, and
 * hit-testing points against a 56×84 box whose bottom-left corner is the slot position.
 */
package com.rennolix.catgame;

import javax.microedition.lcdui.Graphics;

public final class EnemySlot {
	private Enemy enemy;
	private boolean visible;
	private int x;
	private int y;
	private int width = 56;
	private int height = 84;

	public EnemySlot() {
		this.enemy = new Enemy();
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;

		this.enemy.setPosition(x, y);
	}

	public final Enemy getEnemy() {
		return this.enemy;
	}

	public final boolean contains(int x, int y) {
		if ((this.x <= x) && (this.x + this.width >= x)
				&& (this.y - this.height <= y) && (this.y >= y)) {
			return true;
		}
		return false;
	}

	public final void draw(Graphics g) {
		if (!this.visible) {
			return;
		}

		this.enemy.draw(g);
	}
}
