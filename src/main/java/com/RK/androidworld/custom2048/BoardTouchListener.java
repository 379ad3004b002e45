/*
 * Turns touches on the game screen into board moves and button actions. ACTION_DOWN records the
 * start point and whether the press began on the reset or undo icon. ACTION_MOVE compares
 * per-event and per-segment offsets against thresholds and calls game.move with a direction code.
 * ACTION_UP runs only when no move fired during the gesture: it hit-tests the release point
 * against the screen's icon rectangles and runs the matching action. Settings actions read and
 * write the "MyPref" shared preferences keys colorVal, goal and font, and the name, index and hex
 * helpers convert between stored strings and picker positions or colors.
 */
package com.RK.androidworld.custom2048;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each instance keeps gesture state across the events of one touch stream for a single GameScreen,
 * so the fields below are only meaningful between an ACTION_DOWN and the matching ACTION_UP.
 */
class BoardTouchListener implements View.OnTouchListener {

	private static int sCounter = 1;
	/**
	 * Despite the name, downX and downY are overwritten on every event, so distance and region
	 * checks always use the current pointer position.
	 */
	private float downX, downY;
	private float segmentDx, segmentDy;
	private float segmentStartX, segmentStartY;
	/**
	 * Position of the previous event, used to compute per-event deltas dx and dy.
	 */
	private float lastX, lastY;
	/**
	 * Product of the primes 2, 3, 5 and 7 for the directions already fired in the current segment;
	 * a direction is allowed only while the mask is not divisible by its prime.
	 */
	private int directionMask = 1;
	/**
	 * Prime of the most recent move, or 1 when none; a reversal resets directionMask to this
	 * value.
	 */
	private int lastFactor = 1;
	/**
	 * Set once a move fires and cleared only on ACTION_DOWN, so it suppresses further moves and
	 * the tap handling at release.
	 */
	private boolean moveConsumed = false;
	private boolean startedOnMenu = false;

	private final GameScreen screen;

	/**
	 * Inflated once in the constructor and reused by every font dialog.
	 */
	private View fontView;
	private RadioGroup rg;
	private RadioButton rb1,rb2,rb3,rb4,rb5,rb6,rb7;

	public BoardTouchListener(final GameScreen screen) {
		super();
		this.screen = screen;
		final LayoutInflater fontInflater = (LayoutInflater) screen.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		fontView = fontInflater.inflate(R.layout.font_layout, null);
	}
	/**
	 * Unknown names fall back to 0, the same index as ClearSans-Bold.ttf. The indices must match
	 * fontIndexToName and the child order of the radio buttons in the font layout.
	 */
	private int fontNameToIndex(String fontname){
		int index = 0;
		switch(fontname){
			case "ClearSans-Bold.ttf": {
				index = 0;
				break;
			}
			case "AlexBrush-Regular.ttf": {
				index = 1;
				break;
			}
			case "RiseofKingdom.ttf": {
				index = 2;
				break;
			}
			case "StoneWalls.ttf": {
				index = 3;
				break;
			}
			case "SF_Archery_Black.ttf": {
				index = 4;
				break;
			}
			case "Bellota-Bold.otf": {
				index = 5;
				break;
			}
			case "KaushanScript-Regular.otf": {
				index = 6;
				break;
			}
		}
		return index;
	}
	/**
	 * Inverse of fontNameToIndex; any index outside 0 to 6, including -1, yields the default
	 * ClearSans-Bold.ttf.
	 */
	private String fontIndexToName(int index){
		String fontname = "ClearSans-Bold.ttf";
		switch(index){
			case 0: {
				fontname = "ClearSans-Bold.ttf";
				break;
			}

			case 1: {
				fontname = "AlexBrush-Regular.ttf";
				break;
			}
			case 2: {
				fontname = "RiseofKingdom.ttf";
				break;
			}
			case 3: {
				fontname = "StoneWalls.ttf";
				break;
			}
			case 4: {
				fontname = "SF_Archery_Black.ttf";
				break;
			}
			case 5: {
				fontname = "Bellota-Bold.otf";
				break;
			}
			case 6: {
				fontname = "KaushanScript-Regular.otf";
				break;
			}

		}
		return fontname;
	}
	/**
	 * Runs on every font-dialog open, looking the views up again and loading each typeface from
	 * assets so every radio button is drawn in the font it stands for.
	 */
	private void initFontViews(){
		rg = fontView.findViewById(R.id.radioGroup);
		rb1 = fontView.findViewById(R.id.font1);
		Typeface tf1 = Typeface.createFromAsset(screen.getContext().getAssets(),
				"ClearSans-Bold.ttf");
		rb1.setTypeface(tf1);
		rb2 = fontView.findViewById(R.id.font2);
		Typeface tf2 = Typeface.createFromAsset(screen.getContext().getAssets(),
				"AlexBrush-Regular.ttf");
		rb2.setTypeface(tf2);
		rb3 = fontView.findViewById(R.id.font3);
		Typeface tf3 = Typeface.createFromAsset(screen.getContext().getAssets(),
				"RiseofKingdom.ttf");
		rb3.setTypeface(tf3);
		rb4 = fontView.findViewById(R.id.font4);
		Typeface tf4 = Typeface.createFromAsset(screen.getContext().getAssets(),
				"StoneWalls.ttf");
		rb4.setTypeface(tf4);
		rb5 = fontView.findViewById(R.id.font5);
		Typeface tf5 = Typeface.createFromAsset(screen.getContext().getAssets(),
				"SF_Archery_Black.ttf");
		rb5.setTypeface(tf5);
		rb6 = fontView.findViewById(R.id.font6);
		Typeface tf6 = Typeface.createFromAsset(screen.getContext().getAssets(),
				"Bellota-Bold.otf");
		rb6.setTypeface(tf6);
		rb7 = fontView.findViewById(R.id.font7);
		Typeface tf7 = Typeface.createFromAsset(screen.getContext().getAssets(),
				"KaushanScript-Regular.otf");
		rb7.setTypeface(tf7);
	}
	/**
	 * True when value lies in the closed range [low, high].
	 */
	private boolean isBetween(final float low, final float value, final float high) {
		return low <= value && value <= high;
	}

	/**
	 * The hit box is a square of side iconSize with its top-left at (x, y), and the pointer must
	 * also be within iconSize of the segment start. With iconSize 100 and x 20, downX must lie in
	 * [20, 120].
	 */
	private boolean isTouchInRegion(final int x, final int y) {
		return isWithinRadius(1) && isBetween(x, downX, x + this.screen.iconSize) && isBetween(y, downY, y + this.screen.iconSize);
	}

	/**
	 * Measured from segmentStartX/Y, which ACTION_MOVE rebases on reversals and moves, not from
	 * the original press point.
	 */
	private float touchDistanceSquared() {
		return (downX - segmentStartX) * (downX - segmentStartX) + (downY - segmentStartY) * (downY - segmentStartY);
	}

	/**
	 * Returns -1 for a value not in the list; the list must match the spinner entries built in the
	 * goal dialog.
	 */
	private int goalIndex(String goal){
		List<String> goals = Arrays.asList("8","16","32","64","128","256","512","1024","2048","4096");
		return goals.indexOf(goal);
	}
	private boolean isWithinRadius(final int scale) {
		// scale multiplies the squared radius, so the allowed distance grows with its square root.
		// With iconSize 100, scale 1 allows 100 px and scale 2 allows about 141 px.
		return (touchDistanceSquared() <= this.screen.iconSize * this.screen.iconSize * scale);
	}

	/**
	 * Expects an uppercase six-digit hex with a leading '#', as produced by the theme callback;
	 * any other string maps to "brown".
	 */
	private String colorNameFromHex(String hex){
		String colorName = "brown";
		switch (hex) {
			case "#FF0000": {
				colorName = "red";
				break;
			}
			case "#E91E63": {
				colorName = "pink";
				break;
			}
			case "#9C27B0": {
				colorName = "purple";
				break;
			}
			case "#2196F3": {
				colorName = "blue";
				break;
			}
			case "#4CAF50": {
				colorName = "green";
				break;
			}
			case "#CDDC39": {
				colorName = "lime";
				break;
			}
			case "#FFEB3B": {
				colorName = "yelllow";
				break;
			}
			case "#FF9800": {
				colorName = "orange";
				break;
			}
			case "#E8BA2E": {
				colorName = "brown";
				break;
			}
		}
		return colorName;
	}
	/**
	 * Returns the hex without '#', so callers prepend it; an unknown name maps to the "brown"
	 * value.
	 */
	static String colorHexFromName(String colorname){
		String hex = "E8BA2E";
		switch (colorname) {
			case "red": {
				hex = "FF0000";
				break;
			}
			case "pink": {
				hex = "E91E63";
				break;
			}
			case "purple": {
				hex = "9C27B0";
				break;
			}
			case "blue": {
				hex = "2196F3";
				break;
			}
			case "green": {
				hex = "4CAF50";
				break;
			}
			case "lime": {
				hex = "CDDC39";
				break;
			}
			case "yelllow": {
				hex = "FFEB3B";
				break;
			}
			case "orange": {
				hex = "FF9800";
				break;
			}
			case "brown": {
				hex = "E8BA2E";
				break;
			}
		}
		return hex;
	}
	/**
	 * Returning true for every event keeps this listener receiving the MOVE and UP events that
	 * follow a DOWN.
	 */
	@Override
	public boolean onTouch(View v, final MotionEvent event) {

		// Secondary-pointer events and ACTION_CANCEL match no case and leave the state untouched.
		switch (event.getAction()) {
			// Every per-gesture field is reset here, so state from an earlier touch never leaks
			// into a new one.
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				segmentStartX = downX;
				segmentStartY = downY;
				lastX = downX;
				lastY = downY;
				segmentDx = 0;
				segmentDy = 0;
				moveConsumed = false;
				// Swipes that start on the reset or undo icon are not treated as moves
				startedOnMenu = isTouchInRegion(screen.resetIconX, screen.iconsY) || isTouchInRegion(screen.undoIconX, screen.iconsY);
				break;
			case MotionEvent.ACTION_MOVE:
				downX = event.getX();
				downY = event.getY();
				if (this.screen.game.isActive() && !startedOnMenu) {
					float dx = downX - lastX;
					float dy = downY - lastY;
					// A clear reversal of direction starts a new segment
					if ((Math.abs(segmentDx + dx)<Math.abs(segmentDx)+Math.abs(dx))&&Math.abs(dx)>10&&Math.abs(downX-segmentStartX)>0) {
						segmentStartX = downX;
						segmentStartY = downY;
						segmentDx = dx;
						// Keeping only the last fired prime blocks an immediate repeat of that
						// direction while the others become available again.
						directionMask = lastFactor;
					}
					// segmentDx keeps the first nonzero delta of the current segment and serves only
					// as the sign reference for the reversal test.
					if (segmentDx == 0) {
						segmentDx = dx;
					}
					// Same reversal test on the vertical axis, checked independently of the
					// horizontal one.
					if ((Math.abs(segmentDy + dy)<Math.abs(segmentDy)+Math.abs(dy))&&Math.abs(dy)>10&&Math.abs(downY-segmentStartY)>0) {
						segmentStartX = downX;
						segmentStartY = downY;
						segmentDy = dy;
						directionMask = lastFactor;
					}
					if (segmentDy == 0) {
						segmentDy = dy;
					}
					// Requires the pointer to have left the segment start.
					if (touchDistanceSquared() > 0 && !moveConsumed) {
						// directionMask collects a prime factor per direction so each direction fires once per segment
						boolean moved = false;
						// Screen y grows downward, so a positive dy is a downward swipe. For
						// example, dy 30 with dx 5 fires move(2) and the mask goes from 1 to 2; a
						// slow drag instead fires once the offset from the segment start reaches
						// 250 px.
						if (((dy >= 25 && Math.abs(dy) >= Math.abs(dx)) || downY - segmentStartY >= 250) && directionMask % 2 != 0) {
							directionMask *= 2;
							lastFactor = 2;
							this.screen.game.move(2);
							moved = true;
						} else if (((dy <= -25 && Math.abs(dy) >= Math.abs(dx)) || downY - segmentStartY <= -250) && directionMask % 3 != 0) {
							directionMask *= 3;
							lastFactor = 3;
							this.screen.game.move(0);
							moved = true;
						}
						// The horizontal chain is separate from the vertical one, so a single
						// event can fire both, for example when the cumulative offsets pass 250 on
						// both axes.
						if (((dx >= 25 && Math.abs(dx) >= Math.abs(dy)) || downX - segmentStartX >= 250) && directionMask % 5 != 0) {
							directionMask *= 5;
							lastFactor = 5;
							this.screen.game.move(1);
							moved = true;
						} else if (((dx <= -25 && Math.abs(dx) >= Math.abs(dy)) || downX - segmentStartX <= -250) && directionMask % 7 != 0) {
							directionMask *= 7;
							lastFactor = 7;
							this.screen.game.move(3);
							moved = true;
						}
						if (moved) {
							moveConsumed = true;
							// Re-base the segment measurements after registering a move
							segmentStartX = downX;
							segmentStartY = downY;
						}
					}
				}
				// Updated even when the game is inactive, so dx and dy stay per-event rather than
				// accumulating.
				lastX = downX;
				lastY = downY;
				break;
			// moveConsumed is deliberately left set here, so a swipe that moved tiles is never
			// also treated as a tap.
			case MotionEvent.ACTION_UP:
				downX = event.getX();
				downY = event.getY();
				directionMask = 1;
				lastFactor = 1;
				if (!moveConsumed) {
					if (isTouchInRegion(this.screen.resetIconX, screen.iconsY)) {
						// A lost game restarts at once; otherwise a confirmation dialog is shown
						// and only its positive button starts the new game.
						if (this.screen.game.isGameLost())
							this.screen.game.newGame();
						else
							new AlertDialog.Builder(this.screen.getContext())
									.setPositiveButton(R.string.reset,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
																	int which) {
													BoardTouchListener.this.screen.game.newGame();
												}
											}).setNegativeButton(R.string.continue_game, null)
									.setTitle(R.string.reset_dialog_title)
									.setMessage(R.string.reset_dialog_message).show();
					}
					else if (isTouchInRegion(this.screen.undoIconX, screen.iconsY)) {
						this.screen.game.undo();
						// The game is saved straight after the undo, so the restored state is the
						// one that gets persisted.
						this.screen.game.saveGame();
					}
					else if (isWithinRadius(2) && isBetween(this.screen.boardStartX, downX, this.screen.boardEndX)
							&& isBetween(this.screen.boardStartY, downY, this.screen.boardEndY)
							&& this.screen.continueButtonEnabled) {
						// The board area uses scale 2, so the finger may drift about 1.41 ×
						// iconSize (about 141 px at iconSize 100) and still count as a tap, but
						// only while continueButtonEnabled is set.
						this.screen.game.continueGame();
					}
					else if (isTouchInRegion(this.screen.themeIconX, screen.settingsIconsY)) {
						// Theme button
						final SharedPreferences prefs = screen.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
						final SharedPreferences.Editor edt = prefs.edit();
						// Writes the default so the key exists before it is read below.
						if (prefs.getString("colorVal", null) == null) {
							edt.putString("colorVal", "brown");
							edt.commit();
						}
						final String colorstr = prefs.getString("colorVal", "brown");


						a.a.a.b cpd = new a.a.a.b((Activity) screen.getContext());
						// The stored name is turned back into a color int by prepending '#' to its
						// hex.
						cpd.b(Color.parseColor("#" + colorHexFromName(colorstr)));
						cpd.a(R.array.colorsTheme);
						cpd.c(3);
						cpd.a("Choose The Theme");
						cpd.a(new a.a.a.b.b_2() {
							@Override
							public void a(int position, int color) {
								// Masking drops the alpha byte: 0xFF2196F3 becomes "#2196F3",
								// which colorNameFromHex maps to "blue".
								String itemStr = String.format("#%06X", (0xFFFFFF & color));
								final String colorName = colorNameFromHex(itemStr);
								Log.d("COLOR",colorName);
								edt.putString("colorVal", colorName);
								edt.commit();
								Activity activity = (Activity) screen.getContext();
								// The activity is recreated after the commit so it is built again
								// with the new colorVal.
								activity.recreate();
							}

							@Override
							public void a() {

							}
						});
						cpd.a();
					}
					else if (isTouchInRegion(this.screen.goalIconX, screen.settingsIconsY)) {
						final SharedPreferences prefs = screen.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
						final SharedPreferences.Editor edt = prefs.edit();

						final LayoutInflater customInflater = (LayoutInflater) this.screen.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
						final View customLayout = customInflater.inflate(R.layout.layout_custom_dialog, null);
						final Spinner spinner = customLayout.findViewById(R.id.spinner);
						String goals[] = {"8", "16", "32", "64", "128", "256", "512", "1024", "2048", "4096"};
						ArrayList<String> goalList = new ArrayList<>(Arrays.asList(goals));
						ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(screen.getContext(),
								android.R.layout.simple_spinner_item, goalList);
						spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(spinnerArrayAdapter);
						// The spinner starts at the stored goal, with "2048" (index 8) when none
						// is stored.
						spinner.setSelection(goalIndex(prefs.getString("goal", "2048")));
						Log.d("POS1",prefs.getString("goal", "2048"));
						// Writing the current value back means the key exists after the dialog
						// opens, even if the user cancels.
						edt.putString("goal", prefs.getString("goal", "2048"));
						edt.commit();
						// A one-element array lets the anonymous listener change the value despite
						// capturing only final locals; it holds the stored goal until the user
						// picks another.
						final String[] selectedGoal = {prefs.getString("goal", "2048")};
						spinner.setOnItemSelectedListener(
								new AdapterView.OnItemSelectedListener() {
									@Override public void onItemSelected(AdapterView<?> parent,
														View selectedView, int position, long id) {

										Log.d("POS",String.valueOf(spinner.getItemAtPosition(position)));
										selectedGoal[0] = String.valueOf(spinner.getItemAtPosition(position));
									}
									@Override public void onNothingSelected(AdapterView<?> parent) {

									}
								});
						AlertDialog.Builder myDialog = new AlertDialog.Builder(BoardTouchListener.this.screen.getContext());
						myDialog.setTitle("Set Goal");
						myDialog.setView(customLayout);
						myDialog.setCancelable(false);
						myDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {

									}

								});
						myDialog.setPositiveButton("Done",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										int curGoal = Integer.parseInt(selectedGoal[0]);
										// The goal must exceed the highest tile. With a highest
										// tile of 256, choosing 128 or 256 shows the warning,
										// while 512 is accepted.
										if(curGoal <= BoardTouchListener.this.screen.game.getGrid().getHighestTile()){
											Toast.makeText(BoardTouchListener.this.screen.getContext(), "Goal Is Already Achieved Select Higher Goal", Toast.LENGTH_LONG).show();
										}
										else {
											Toast.makeText(BoardTouchListener.this.screen.getContext(), "Goal: " + selectedGoal[0], Toast.LENGTH_LONG).show();
											// The game is saved, then the new goal is committed,
											// and updateGoal runs only after that commit.
											BoardTouchListener.this.screen.game.saveGame();
											edt.putString("goal", selectedGoal[0]);
											edt.commit();
											BoardTouchListener.this.screen.game.updateGoal();
										}
									}

								});
						AlertDialog alertDialog = myDialog.create();
						alertDialog.show();
					}
					else if (isTouchInRegion(this.screen.shareIconX, screen.settingsIconsY)) {
						final String appPackageName = screen.getContext().getPackageName();
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						// The store link is built from the package name at runtime.
						String shareBody = "Check Out 2048 Game With Unique Features \n https://play.google.com/store/apps/details?id="+appPackageName;
						String shareSub = "2048 Game";
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
						sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						screen.getContext().startActivity(Intent.createChooser(sendIntent, "Share via"));
					}
					else if (isTouchInRegion(this.screen.rateIconX, screen.settingsIconsY)) {
						final String appPackageName = screen.getContext().getPackageName();
						// The market: scheme is tried first; if no activity handles it, the same
						// page is opened through an https link.
						try {
							screen.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							screen.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
					else if (isTouchInRegion(this.screen.fontIconX, screen.settingsIconsY)) {
						final SharedPreferences prefs = screen.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
						final SharedPreferences.Editor edt = prefs.edit();
						// Writes the default font so the key exists before it is read below.
						if (prefs.getString("font", null) == null) {
							edt.putString("font", "ClearSans-Bold.ttf");
							edt.commit();
						}
						initFontViews();
						int ind = fontNameToIndex(prefs.getString("font", "ClearSans-Bold.ttf"));
						// Checks the radio button whose position matches the stored font; this
						// relies on the buttons being in the same order as the name/index mapping.
						switch(ind){
							case 0: {
								rg.check(rb1.getId());
								break;
							}
							case 1: {
								rg.check(rb2.getId());
								break;
							}
							case 2: {
								rg.check(rb3.getId());
								break;
							}
							case 3: {
								rg.check(rb4.getId());
								break;
							}
							case 4: {
								rg.check(rb5.getId());
								break;
							}
							case 5: {
								rg.check(rb6.getId());
								break;
							}
							case 6: {
								rg.check(rb7.getId());
								break;
							}
						}
						AlertDialog.Builder fontDialog = new AlertDialog.Builder(BoardTouchListener.this.screen.getContext());
						fontDialog.setTitle("Set Font");
						// The view is reused between dialogs, so detach it from the previous one
						if (fontView.getParent() != null) {
							((ViewGroup)fontView.getParent()).removeView(fontView);
						}
						// fontView is detached from any earlier dialog just above, because a View
						// can have only one parent and adding it again would throw.
						fontDialog.setView(fontView);
						fontDialog.setCancelable(false);
						fontDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									}
								});
						fontDialog.setPositiveButton("Done",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										final RadioGroup radioGroup = fontView.findViewById(R.id.radioGroup);
										View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
										// indexOfChild gives the button's position in the group,
										// which fontIndexToName turns back into a file name; -1
										// falls back to the default font.
										int idx = radioGroup.indexOfChild(radioButton);
										final String fontname = fontIndexToName(idx);
										Log.d("FONT",fontname);
										edt.putString("font", fontname);
										edt.commit();
										Activity activity = (Activity) screen.getContext();
										// The activity is recreated after the commit so it is
										// built again with the chosen font.
										activity.recreate();
									}
								});
						AlertDialog alertDialog = fontDialog.create();
						alertDialog.show();
					}
				}
				break;
		}
		return true;
	}
}
