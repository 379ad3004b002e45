/*
 * A 4x4 sliding-tile game held in a Grid and bound to one GameScreen. The constructor restores the
 * board, the one-step undo board and the continued flag from the "MyPref" preferences, or starts a
 * new game when no board is stored. move slides and merges every line toward one side. Only when
 * the board changes does it keep the old board for undo and add a random tile. Each state change
 * ends in changed, which stores the win state in the screen and redraws it.
 */
package com.RK.androidworld.custom2048;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

class Game {

	private final GameScreen screen;
	private final SharedPreferences prefs;
	private final Random random = new Random();
	private Grid grid = new Grid();
	// The board from before the last move that changed it, or null.
	private int[][] undoField;
	private boolean continued;
	private int goal;

	Game(final GameScreen screen) {
		this.screen = screen;
		prefs = screen.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// updateGoal clears continued, so it must run before the stored continued flag is read
		// back.
		updateGoal();
		grid.field = read(prefs.getString("board", null));
		if (grid.field == null) {
			newGame();
		} else {
			undoField = read(prefs.getString("undo", null));
			continued = prefs.getBoolean("continued", false);
			changed();
		}
	}

	Grid getGrid() {
		return grid;
	}

	boolean isWon() {
		return !continued && grid.getHighestTile() >= goal;
	}

	boolean isGameLost() {
		int[][] f = grid.field;
		// Checking only the right and lower neighbour of each cell covers every adjacent pair
		// once; any empty cell or equal pair still allows a move.
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				if (f[r][c] == 0 || (c < 3 && f[r][c] == f[r][c + 1]) || (r < 3 && f[r][c] == f[r + 1][c]))
					return false;
		return true;
	}

	boolean isActive() {
		return !isGameLost() && !isWon();
	}

	/**
	 * Moves the tiles 0 up, 1 right, 2 down or 3 left. Cell j of line i is counted from the side
	 * moved to, so the tiles nearest it merge first.
	 */
	void move(int direction) {
		int[][] before = copy(grid.field);
		for (int i = 0; i < 4; i++) {
			int[] line = new int[4];
			int n = 0;
			boolean merged = false;
			for (int j = 0; j < 4; j++) {
				int value = before[row(direction, i, j)][column(direction, i, j)];
				if (value == 0)
					continue;
				// A tile merges with the last kept tile only if that tile was not itself just
				// merged: 2,2,2,2 gives 4,4 and 2,2,2,0 gives 4,2. Zeros are skipped before this
				// line, so a gap leaves the flag unchanged.
				merged = !merged && n > 0 && line[n - 1] == value;
				if (merged)
					line[n - 1] *= 2;
				else
					line[n++] = value;
			}
			for (int j = 0; j < 4; j++)
				grid.field[row(direction, i, j)][column(direction, i, j)] = line[j];
		}
		// An unchanged board gets no new tile and keeps the previous undo step. A changed board
		// always has an empty cell, which addTile needs because random.nextInt(0) would throw.
		if (Arrays.deepEquals(before, grid.field))
			return;
		undoField = before;
		addTile();
		changed();
	}

	/**
	 * Direction 0 reads column i top-down and 2 reads it bottom-up; for 1 and 3, row is i and
	 * column reads row i from the right or the left.
	 */
	private static int row(int direction, int i, int j) {
		return direction == 0 ? j : direction == 2 ? 3 - j : i;
	}

	private static int column(int direction, int i, int j) {
		return direction == 1 ? 3 - j : direction == 3 ? j : i;
	}

	private void addTile() {
		List<Integer> empty = new ArrayList<>();
		for (int k = 0; k < 16; k++)
			if (grid.field[k / 4][k % 4] == 0)
				empty.add(k);
		int k = empty.get(random.nextInt(empty.size()));
		// nextInt(10) below 9 makes nine of ten new tiles a 2, the rest a 4.
		grid.field[k / 4][k % 4] = random.nextInt(10) < 9 ? 2 : 4;
	}

	void newGame() {
		grid.field = new int[4][4];
		addTile();
		addTile();
		undoField = null;
		continued = false;
		changed();
	}

	void continueGame() {
		continued = true;
		changed();
	}

	void undo() {
		if (undoField == null)
			return;
		// The board becomes the stored undo array itself, and undo is cleared so only one step can
		// be taken back.
		grid.field = undoField;
		undoField = null;
		changed();
	}

	void updateGoal() {
		// The goal is stored as text, default "2048"; clearing continued lets reaching a new goal
		// count as a win again.
		goal = Integer.parseInt(prefs.getString("goal", "2048"));
		continued = false;
	}

	void saveGame() {
		prefs.edit().putString("board", write(grid.field))
				.putString("undo", undoField == null ? null : write(undoField))
				.putBoolean("continued", continued).commit();
	}

	private void changed() {
		screen.continueButtonEnabled = isWon();
		screen.invalidate();
	}

	private static int[][] copy(int[][] field) {
		int[][] result = new int[4][];
		for (int r = 0; r < 4; r++)
			result[r] = field[r].clone();
		return result;
	}

	private static String write(int[][] field) {
		StringBuilder text = new StringBuilder();
		for (int k = 0; k < 16; k++)
			text.append(field[k / 4][k % 4]).append(',');
		return text.toString();
	}

	private static int[][] read(String text) {
		if (text == null)
			return null;
		String[] values = text.split(",");
		int[][] field = new int[4][4];
		for (int k = 0; k < 16; k++)
			field[k / 4][k % 4] = Integer.parseInt(values[k]);
		return field;
	}
}
