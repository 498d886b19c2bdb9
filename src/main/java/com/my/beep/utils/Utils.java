/*
 * Static Android helpers for hiding the soft keyboard, persisting two integer indexes in the
 * default shared preferences, and converting dp to pixels. Each index getter reads the same key
 * its setter writes, and returns 0 when nothing has been stored yet.
 */
package com.my.beep.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {
	/**
	 * The stored key is spelled ROTINE_INDEX, so changing this string would lose values already
	 * saved under it.
	 */
	private static String ROUTINE_INDEX = "ROTINE_INDEX";
	private static String EXERCISE_INDEX = "EXERCISE_INDEX";
	public static int dragStartMode = 2;

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focused = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focused == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(focused
				.getWindowToken(), 0);
	}

	public static void hideKeyboard(Activity activity, EditText myEditText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
	}

	public static int getRoutineIndex(Context context) {
		SharedPreferences manager = PreferenceManager
				.getDefaultSharedPreferences(context);
		return manager.getInt(ROUTINE_INDEX, 0);
	}

	public static void setRoutineIndex(Context context, int index) {
		// commit writes synchronously and blocks until the preference is stored.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(ROUTINE_INDEX, index).commit();
	}

	public static int getExerciseIndex(Context context) {
		SharedPreferences manager = PreferenceManager
				.getDefaultSharedPreferences(context);
		return manager.getInt(EXERCISE_INDEX, 0);
	}

	public static void setExerciseIndex(Context context, int index) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(EXERCISE_INDEX, index).commit();
	}

	public static float getPixelsFromDp(int dp, Context cntx) {
		Resources r = cntx.getResources();
		// Example: 16 dp on a display with density 2.0 yields 32.0 px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());

		return px;
	}
}
