/*
 * Robolectric tests that drive the view through synthetic touch events aimed at the coordinates
 * onSizeChanged stored. They then check the board, dialogs, started intents, toasts and stored
 * preferences. setBoard writes the board directly, and tile counts come from GameTest.tiles.
 */
package com.RK.androidworld.custom2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {

	private static final String STORE = "details?id=com.RK.androidworld.custom2048";

	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();
	private final GameScreen screen = activity.screen;
	private final SharedPreferences prefs = activity.getSharedPreferences("MyPref", 0);

	/**
	 * A swipe is a down, a move by (dx, dy) and an up at the moved point, all with event time 0.
	 */
	private void swipe(float x, float y, float dx, float dy) {
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private void tap(int x, int y) {
		// The 5-pixel shift puts the tap inside the icon rather than on its top-left corner.
		swipe(x + 5, y + 5, 0, 0);
	}

	private AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling the main looper runs work posted by the button handler before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private int[][] board() {
		return screen.game.getGrid().field;
	}

	private void setBoard(int... firstRow) {
		// Only the first row is given; the other rows are empty, and the board array is replaced,
		// not edited.
		screen.game.getGrid().field = new int[][]{firstRow, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
	}

	@Test
	public void swipeMovesTilesUnlessItStartsOnAnIcon() {
		setBoard(0, 0, 0, 2);
		// The swipe starts on the undo icon, so the tile must stay at the right end.
		swipe(screen.undoIconX + 5, screen.iconsY + 5, -100, 0);
		assertEquals(2, board()[0][3]);
		swipe(screen.boardEndX - 20, screen.boardStartY + 20, -100, 0);
		assertEquals(2, board()[0][0]);
		// Two tiles: the moved 2 and the one the move added.
		assertEquals(2, GameTest.tiles(board()));
	}

	@Test
	public void undoTapRestoresAndSavesTheBoardBeforeTheLastMove() {
		setBoard(2, 0, 0, 0);
		swipe(screen.boardStartX + 20, screen.boardStartY + 20, 100, 0);
		assertEquals(2, board()[0][3]);
		tap(screen.undoIconX, screen.iconsY);
		assertEquals(2, board()[0][0]);
		// A second GameScreen reads the stored board, which shows the undo tap also saved it.
		assertEquals(2, new GameScreen(activity).game.getGrid().field[0][0]);
	}

	@Test
	public void winStopsSwipesUntilATapOnTheBoardContinues() {
		setBoard(1024, 1024, 0, 0);
		// 1024 + 1024 makes 2048 at the left end, the default goal.
		swipe(screen.boardEndX - 20, screen.boardStartY + 20, -100, 0);
		assertTrue(screen.continueButtonEnabled);
		// While the game is won, this right swipe must leave 2048 in place.
		swipe(screen.boardStartX + 20, screen.boardStartY + 20, 100, 0);
		assertEquals(2048, board()[0][0]);
		// A tap inside the board, near its lower-left corner, continues the game.
		tap(screen.boardStartX, screen.boardEndY - 20);
		assertFalse(screen.continueButtonEnabled);
		assertTrue(screen.game.isActive());
	}

	@Test
	public void resetAsksFirstButALostGameResetsAtOnce() {
		setBoard(2, 4, 8, 16);
		tap(screen.resetIconX, screen.iconsY);
		// Declining keeps the board; accepting below replaces it with a new two-tile board.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(16, board()[0][3]);
		tap(screen.resetIconX, screen.iconsY);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, GameTest.tiles(board()));

		// A full board of alternating 2 and 4 has no pair, so the game is lost and reset takes
		// effect without a dialog.
		screen.game.getGrid().field = new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}};
		tap(screen.resetIconX, screen.iconsY);
		assertEquals(2, GameTest.tiles(board()));
	}

	@Test
	public void shareOpensTheChooserWithTheStoreLink() {
		tap(screen.shareIconX, screen.settingsIconsY);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The shared text must end with the store path.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
	}

	@Test
	public void rateOpensTheStoreAppOrElseItsWebPage() {
		tap(screen.rateIconX, screen.settingsIconsY);
		assertEquals(Uri.parse("market://" + STORE), shadowOf(activity).getNextStartedActivity().getData());

		Uri page = Uri.parse("https://play.google.com/store/apps/" + STORE);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// With a browser registered for the web page, checkActivities(true) makes starting an
		// unresolved intent fail. The market link therefore fails, and the rate tap is expected to
		// fall back to the web page.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		tap(screen.rateIconX, screen.settingsIconsY);
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}

	private void chooseGoal(int position) {
		tap(screen.goalIconX, screen.settingsIconsY);
		Spinner spinner = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spinner);
		spinner.setSelection(position);
		// Idling lets the spinner deliver its selection before the dialog is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		click(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void goalMustBeAboveTheHighestTileAndThenWins() {
		setBoard(16, 16, 0, 0);
		// With 16 as the highest tile, position 1 must be refused with a toast and the stored goal
		// stays 2048; position 2 is 32.
		chooseGoal(1);
		assertEquals("Goal Is Already Achieved Select Higher Goal", ShadowToast.getTextOfLatestToast());
		assertEquals("2048", prefs.getString("goal", null));
		chooseGoal(2);
		assertEquals("Goal: 32", ShadowToast.getTextOfLatestToast());
		assertEquals("32", prefs.getString("goal", null));
		// Merging 16 + 16 reaches the new goal of 32, so the win overlay must show.
		swipe(screen.boardEndX - 20, screen.boardStartY + 20, -100, 0);
		assertTrue(screen.continueButtonEnabled);
	}

	@Test
	public void fontDoneStoresTheCheckedFontAndRecreatesWithTheSameBoard() {
		setBoard(2, 4, 8, 16);
		tap(screen.fontIconX, screen.settingsIconsY);
		RadioGroup fonts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioGroup);
		assertEquals(R.id.font1, fonts.getCheckedRadioButtonId());
		fonts.check(R.id.font3);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("RiseofKingdom.ttf", prefs.getString("font", null));
		// A different activity from the controller shows a recreation; its board comes from the
		// save made in onPause.
		assertNotSame(activity, controller.get());
		assertEquals(16, controller.get().screen.game.getGrid().field[0][3]);
	}

	@Test
	public void themeChoiceIsStoredAndDrawsTheRecreatedBoard() {
		tap(screen.themeIconX, screen.settingsIconsY);
		ViewGroup swatches = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(9, swatches.getChildCount());
		// Swatch index 3 is expected to store "blue".
		swatches.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("blue", prefs.getString("colorVal", null));
		GameScreen recreated = controller.get().screen;
		Bitmap bitmap = Bitmap.createBitmap(recreated.getWidth(), recreated.getHeight(), Bitmap.Config.ARGB_8888);
		recreated.draw(new Canvas(bitmap));
		// The pixel just inside the board's corner must show the board background in the chosen
		// blue.
		assertEquals(0xFF2196F3, bitmap.getPixel(recreated.boardStartX + 1, recreated.boardStartY + 1));
	}
}
