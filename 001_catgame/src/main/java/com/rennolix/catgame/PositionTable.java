/*
 * Holds seven screen layouts of points, where layout i lists i upper points followed by the same
 * six bottom points, giving 6 to 12 points. Every coordinate is scaled once when the class loads,
 * so readers only ever see scaled values.
 */
package com.rennolix.catgame;

public final class PositionTable {
	public static final int[][][] POSITIONS = { { { 4, 240 }, { 50, 268 },
			{ 76, 236 }, { 112, 262 }, { 139, 239 }, { 174, 261 } },
			{ { 80, 170 }, { 4, 240 }, { 50, 268 }, { 76, 236 }, { 112, 262 },
					{ 139, 239 }, { 174, 261 } },
			{ { 40, 170 }, { 120, 170 }, { 4, 240 }, { 50, 268 }, { 76, 236 },
					{ 112, 262 }, { 139, 239 }, { 174, 261 } },
			{ { 0, 170 }, { 80, 170 }, { 160, 170 }, { 4, 240 }, { 50, 268 },
					{ 76, 236 }, { 112, 262 }, { 139, 239 }, { 174, 261 } },
			{ { 40, 120 }, { 120, 120 }, { 40, 225 }, { 120, 225 }, { 4, 240 },
					{ 50, 268 }, { 76, 236 }, { 112, 262 }, { 139, 239 },
					{ 174, 261 } },
			{ { 40, 120 }, { 120, 120 }, { 0, 225 }, { 80, 225 }, { 160, 225 },
					{ 4, 240 }, { 50, 268 }, { 76, 236 }, { 112, 262 },
					{ 139, 239 }, { 174, 261 } },
			{ { 0, 120 }, { 80, 120 }, { 160, 120 }, { 0, 225 }, { 80, 225 },
					{ 160, 225 }, { 4, 240 }, { 50, 268 }, { 76, 236 },
					{ 112, 262 }, { 139, 239 }, { 174, 261 } } };

	// Scale all positions down to 70%.
	static {
		for (int i = 0; i < POSITIONS.length; i++) {
			for (int j = 0; j < POSITIONS[i].length; j++) {
				// The cast truncates, e.g. (174, 261) becomes (121, 182).
				POSITIONS[i][j][0] = (int) (0.7F * POSITIONS[i][j][0]);
				POSITIONS[i][j][1] = (int) (0.7F * POSITIONS[i][j][1]);
			}
		}
	}

	private PositionTable() {
	}
}
