/*
 * Draws the Game's board, a win or loss overlay and seven labelled icons on one custom view.
 * onSizeChanged derives every layout coordinate from the view size and keeps them in package
 * fields, which onDraw reads and the tests use to aim taps. Theme colour and font are read from
 * preferences once, at construction, so a new choice shows only in a new GameScreen.
 */
package com.RK.androidworld.custom2048;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

class GameScreen extends View {

	/**
	 * ICONS, ICON_WORDS and the xs array in onSizeChanged share one order; the first two indices
	 * go in the top row.
	 */
	private static final int[] ICONS = {R.drawable.icon_reset, R.drawable.icon_undo, R.drawable.icon_theme,
			R.drawable.icon_goal, R.drawable.icon_share, R.drawable.icon_rate, R.drawable.icon_font};
	private static final String[] ICON_WORDS = {"New", "Undo", "Theme", "Goal", "Share", "Rate", "Font"};

	final Game game;
	int iconSize, iconsY, resetIconX, undoIconX;
	int settingsIconsY, themeIconX, goalIconX, shareIconX, rateIconX, fontIconX;
	int boardStartX, boardEndX, boardStartY, boardEndY;
	boolean continueButtonEnabled;

	private final int themeColor;
	private final Typeface font;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable[] icons = new Drawable[ICONS.length];

	GameScreen(final Activity activity) {
		super(activity);
		final SharedPreferences prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		themeColor = Color.parseColor("#" + BoardTouchListener.colorHexFromName(prefs.getString("colorVal", "brown")));
		font = Typeface.createFromAsset(activity.getAssets(), prefs.getString("font", "ClearSans-Bold.ttf"));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < ICONS.length; i++)
			icons[i] = activity.getDrawable(ICONS[i]);
		// Game's constructor loads the stored board and, through changed, sets
		// continueButtonEnabled and invalidates this view.
		game = new Game(this);
		setOnTouchListener(new BoardTouchListener(this));
	}

	/**
	 * Reset and undo stand above the board, the seven icons' other five below it, in one row.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		iconSize = w / 9;
		// Seven icons and eight equal gaps fill the width: for w = 900, iconSize is 100 and gap is
		// (900 - 700) / 8 = 25.
		final int gap = (w - 7 * iconSize) / 8;
		// The square board must fit the width less two gaps and the height less two icon rows and
		// four gaps; for w = 900 and h = 1600 it is min(850, 1300) = 850, from x = 25 to 875.
		final int board = Math.min(w - 2 * gap, h - 2 * iconSize - 4 * gap);
		boardStartX = (w - board) / 2;
		boardEndX = boardStartX + board;
		iconsY = gap;
		// In the example the top icons sit at y = 25, the board spans y = 150 to 1000, and the
		// bottom row starts at y = 1025.
		boardStartY = iconsY + iconSize + gap;
		boardEndY = boardStartY + board;
		settingsIconsY = boardEndY + gap;
		resetIconX = boardStartX;
		undoIconX = boardEndX - iconSize;
		themeIconX = boardStartX;
		// Bottom icons start at the board's left edge, each one iconSize plus gap further on: 25,
		// 150, 275, 400, 525 in the example.
		goalIconX = themeIconX + iconSize + gap;
		shareIconX = goalIconX + iconSize + gap;
		rateIconX = shareIconX + iconSize + gap;
		fontIconX = rateIconX + iconSize + gap;
		final int[] xs = {resetIconX, undoIconX, themeIconX, goalIconX, shareIconX, rateIconX, fontIconX};
		for (int i = 0; i < ICONS.length; i++) {
			final int y = i < 2 ? iconsY : settingsIconsY;
			icons[i].setBounds(xs[i], y, xs[i] + iconSize, y + iconSize);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int cell = (boardEndX - boardStartX) / 4;
		// Each tile is inset by pad on all sides, so the board colour shows between tiles.
		final int pad = cell / 16;
		paint.setColor(themeColor);
		canvas.drawRect(boardStartX, boardStartY, boardEndX, boardEndY, paint);
		paint.setTypeface(font);
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				final int value = game.getGrid().field[r][c];
				final int x = boardStartX + c * cell, y = boardStartY + r * cell;
				// Each value has its own light hue, so the dark numbers stay readable on any tile.
				paint.setColor(value == 0 ? 0x55FFFFFF
						: Color.HSVToColor(new float[]{Integer.numberOfTrailingZeros(value) * 33 % 360, 0.45f, 1f}));
				canvas.drawRect(x + pad, y + pad, x + cell - pad, y + cell - pad, paint);
				if (value > 0) {
					paint.setColor(Color.DKGRAY);
					// Values of four digits get smaller text so they fit the tile.
					drawText(canvas, String.valueOf(value), x + cell / 2, y + cell / 2, value < 1000 ? cell / 2.5f : cell / 3.5f);
				}
			}
		}
		// A won game shows the win text even if it is also lost.
		if (continueButtonEnabled || game.isGameLost()) {
			paint.setColor(0xBBFFFFFF);
			canvas.drawRect(boardStartX, boardStartY, boardEndX, boardEndY, paint);
			paint.setColor(Color.BLACK);
			drawText(canvas, continueButtonEnabled ? "You win! Tap to continue" : "Game over",
					(boardStartX + boardEndX) / 2, (boardStartY + boardEndY) / 2, cell / 4.5f);
		}
		// Icon labels use the default bold face, not the chosen font.
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < ICONS.length; i++) {
			icons[i].draw(canvas);
			drawText(canvas, ICON_WORDS[i], icons[i].getBounds().centerX(), icons[i].getBounds().centerY(), iconSize / 3.8f);
		}
	}

	private void drawText(Canvas canvas, String text, int centerX, int centerY, float size) {
		paint.setTextSize(size);
		// ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
		// the glyphs are centred on centerY.
		canvas.drawText(text, centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
