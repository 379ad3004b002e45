package com.RK.androidworld.custom2048;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	GameScreen screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen = new GameScreen(this);
		setContentView(screen);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The board is stored so that it outlives recreate() and a restart.
		screen.game.saveGame();
	}
}
