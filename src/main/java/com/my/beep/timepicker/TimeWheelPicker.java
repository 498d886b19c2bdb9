/*
 * Lets the user pick minutes and seconds on two wheels of 00 to 59, starting from the caller's
 * time, and hands the choice back as text. Each wheel gets its own TwoDigitAdapter and asks it for
 * the item count and the views to show.
 */
package com.my.beep.timepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.my.beep.R;

/**
 * Picks a time as minutes and seconds on two wheels, opening on the "defaultTime" extra
 * ("mm:ss"). Set returns result code 100 with the picked "timeString"; Cancel returns without one.
 */
public class TimeWheelPicker extends Activity implements OnClickListener {

	private WheelView minutesWheel, secondsWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timewheelpicker);

		minutesWheel = (WheelView) findViewById(R.id.p1);
		secondsWheel = (WheelView) findViewById(R.id.p2);
		minutesWheel.setViewAdapter(new TwoDigitAdapter());
		secondsWheel.setViewAdapter(new TwoDigitAdapter());

		// The extra must be present and hold two numbers around a colon, or this throws; a part
		// above 59 is ignored by setCurrentItem and leaves that wheel at 00.
		String defaultTime = getIntent().getStringExtra("defaultTime");
		minutesWheel.setCurrentItem(Integer.valueOf(defaultTime.split(":")[0]));
		secondsWheel.setCurrentItem(Integer.valueOf(defaultTime.split(":")[1]));

		findViewById(R.id.set).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.set) {
			Intent data = new Intent();
			// Both parts are padded to two digits, so minute 2 and second 5 give "02:05"; callers
			// read code 100 as a picked time.
			data.putExtra("timeString", String.format("%02d", minutesWheel.getCurrentItem()) + ":"
					+ String.format("%02d", secondsWheel.getCurrentItem()));
			setResult(100, data);
		}
		// Cancel reaches here without setResult, so the caller gets the default cancelled result
		// and no time.
		finish();
	}

	/** The numbers 00 to 59. */
	private class TwoDigitAdapter implements WheelViewAdapter {
		private final DataSetObservable observers = new DataSetObservable();

		public int getItemsCount() {
			return 60;
		}

		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView text = (TextView) getEmptyItem(convertView, parent);
			text.setText(String.format("%02d", index));
			return text;
		}

		public View getEmptyItem(View convertView, ViewGroup parent) {
			// A new view is built on every call and convertView is ignored; the wheel also uses
			// this for the blank slots beyond 00 and 59.
			TextView text = new TextView(TimeWheelPicker.this);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(24);
			text.setTextColor(getResources().getColor(R.color.black));
			return text;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			observers.registerObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			observers.unregisterObserver(observer);
		}
	}
}
