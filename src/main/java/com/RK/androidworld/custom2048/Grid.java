package com.RK.androidworld.custom2048;

/**
 * The 4x4 board, field[row][column], holding each tile's value or 0 for an empty cell.
 */
class Grid {
	int[][] field = new int[4][4];

	int getHighestTile() {
		int highest = 0;
		for (int[] row : field)
			for (int value : row)
				highest = Math.max(highest, value);
		return highest;
	}
}
