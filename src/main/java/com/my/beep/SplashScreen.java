/*
 * Shows the splash layout, creates the database helper, calls Constants.loadAllWizards, then
 * starts a thread that waits up to _splashTime ms in 100 ms steps before opening MyRoutines and
 * finishing this screen. A touch-down clears _active, which ends the wait early.
 */
package com.my.beep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.my.beep.db.MySQLiteHelper;
import com.my.beep.utils.Constants;

public class SplashScreen extends Activity {
	/**
	 * Volatile because the UI thread clears it on touch while the splash thread reads it.
	 */
	protected volatile boolean _active = true;
	protected int _splashTime = 2000; // time to display the splash screen in ms
	MySQLiteHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);

		db = new MySQLiteHelper(this);

		MySQLiteHelper.getInstance(SplashScreen.this);

		Constants.loadAllWizards();

		Splash_Thread();
	}

	private void Splash_Thread() {
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					
					
					int waited = 0;
					// Splash screen pause time
					while (_active && (waited < _splashTime)) {
						sleep(100);
						// Once a touch clears _active, the loop condition fails on its next check.
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {

					// Reached from finally, so an interrupted sleep still opens the next screen.
					Intent intent = new Intent(getBaseContext(),
							MyRoutines.class);
					startActivity(intent);
					SplashScreen.this.finish();
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		// Returning true consumes every touch event.
		return true;
	}

}
