/*
 * Robolectric tests of Game's rules on a real activity's game: each test sets the board directly,
 * then checks merging, moves in all four directions, loss detection, one-step undo and restoring
 * from preferences. tiles counts non-zero cells and is also used by the other test classes.
 */
package com.RK.androidworld.custom2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final Game game = activity.screen.game;

	static int tiles(int[][] field) {
		int tiles = 0;
		for (int[] row : field)
			for (int value : row)
				if (value != 0)
					tiles++;
		return tiles;
	}

	@Test
	public void moveSlidesAndMergesEachTileOnceNearestTheSideFirst() {
		game.getGrid().field = new int[][]{{2, 2, 2, 0}, {2, 2, 2, 2}, {4, 4, 8, 0}, {0, 0, 0, 0}};
		game.move(3);
		int[][] f = game.getGrid().field;
		// Moving left turns 2,2,2,0 into 4,2, 2,2,2,2 into 4,4 and 4,4,8,0 into 8,8; those six
		// tiles plus the added one make seven.
		assertArrayEquals(new int[]{4, 2, 4, 4, 8, 8}, new int[]{f[0][0], f[0][1], f[1][0], f[1][1], f[2][0], f[2][1]});
		assertEquals(7, tiles(f));
		// ends[d] is the row and column a lone 8 at (1, 1) should reach for direction d: up,
		// right, down, left.
		int[][] ends = {{0, 1}, {1, 3}, {3, 1}, {1, 0}};
		for (int direction = 0; direction < 4; direction++) {
			game.getGrid().field = new int[4][4];
			game.getGrid().field[1][1] = 8;
			game.move(direction);
			assertEquals(8, game.getGrid().field[ends[direction][0]][ends[direction][1]]);
			assertEquals(2, tiles(game.getGrid().field));
		}
	}

	@Test
	public void lossNeedsAFullBoardWithoutPairsAndUndoKeepsOneStep() {
		game.getGrid().field = new int[][]{{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
		// This merge stores the 2,2 board as the undo step.
		game.move(3);

		int[][] lost = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {8, 16, 8, 16}};
		game.getGrid().field = lost;
		// No empty cell and no equal neighbours, so moving up changes nothing and keeps the
		// earlier undo step.
		game.move(0);
		assertArrayEquals(new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {8, 16, 8, 16}}, game.getGrid().field);
		assertTrue(game.isGameLost());
		assertFalse(game.isActive());
		// Each edit opens a move: a 2 under the 2 at (2, 0), an 8 beside row 3's 8s, or an empty
		// corner. lost is the game's own array, so the edits reach it directly.
		for (int[] cell : new int[][]{{3, 0, 2}, {3, 1, 8}, {0, 0, 0}}) {
			int old = lost[cell[0]][cell[1]];
			lost[cell[0]][cell[1]] = cell[2];
			assertFalse(game.isGameLost());
			lost[cell[0]][cell[1]] = old;
		}

		game.undo();
		assertArrayEquals(new int[][]{{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, game.getGrid().field);
		// Only one step is kept, so the second undo leaves the board unchanged.
		game.undo();
		assertEquals(2, game.getGrid().field[0][1]);
	}

	@Test
	public void savedBoardUndoStepAndGoalComeBackInANewScreen() {
		// The goal is written after this game read its own, so only the loaded game uses 64.
		activity.getSharedPreferences("MyPref", 0).edit().putString("goal", "64").commit();
		game.getGrid().field = new int[][]{{32, 32, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
		game.move(3);
		game.saveGame();
		Game loaded = new GameScreen(activity).game;
		assertArrayEquals(game.getGrid().field, loaded.getGrid().field);
		// The loaded game's 64 tile meets its goal, so it counts as won and not active.
		assertFalse(loaded.isActive());
		loaded.undo();
		assertEquals(32, loaded.getGrid().field[0][1]);
	}
}
