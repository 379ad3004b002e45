/*
 * Stand-in for the outside colour-picker dialog a.a.a.b that the theme icon opens, known here
 * only by its shortened names and served by no registry this project reaches. It offers the
 * colours of an array resource as solid swatches in rows, marks the chosen one, and reports a tap.
 */
package a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

public class b {

	public interface b_2 {
		void a(int position, int color);

		void a();
	}

	private final Activity activity;
	private int chosenColor;
	private int[] colors = new int[0];
	private int columns = 1;
	private String title;
	private b_2 listener;

	public b(Activity activity) {
		this.activity = activity;
	}

	public void b(int color) {
		chosenColor = color;
	}

	public void a(int arrayRes) {
		String[] hexes = activity.getResources().getStringArray(arrayRes);
		colors = new int[hexes.length];
		for (int i = 0; i < hexes.length; i++)
			colors[i] = Color.parseColor(hexes[i]);
	}

	public void c(int columns) {
		this.columns = columns;
	}

	public void a(String title) {
		this.title = title;
	}

	public void a(b_2 listener) {
		this.listener = listener;
	}

	public void a() {
		GridLayout swatches = new GridLayout(activity);
		swatches.setColumnCount(columns);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(swatches)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.a();
					}
				}).create();
		int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < colors.length; i++) {
			final int position = i;
			TextView swatch = new TextView(activity);
			swatch.setBackgroundColor(colors[i]);
			swatch.setGravity(android.view.Gravity.CENTER);
			swatch.setTextSize(24);
			swatch.setText(colors[i] == chosenColor ? "\u2713" : "");
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					listener.a(position, colors[position]);
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(8, 8, 8, 8);
			swatches.addView(swatch, params);
		}
		dialog.show();
	}
}
