/*
 * Drives the time picker activity under Robolectric: it is started with a "defaultTime" extra, its
 * two wheels show that time's minutes and seconds, a vertical drag turns a wheel, and the set and
 * cancel buttons finish it. Set must return result code 100 with a "timeString" extra, and cancel
 * must return RESULT_CANCELED with no intent.
 */
package com.my.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.my.beep.timepicker.TimeWheelPicker;
import com.my.beep.timepicker.WheelView;
import com.my.beep.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimeWheelPickerTest extends AppTest {

	private TimeWheelPicker open(String defaultTime) {
		// setup() runs create, start and resume, so the wheels are laid out before a test reads
		// them.
		return Robolectric.buildActivity(TimeWheelPicker.class,
				new Intent(context(), TimeWheelPicker.class).putExtra("defaultTime", defaultTime))
				.setup().get();
	}

	private static String shown(WheelView wheel) {
		// Child 1 is read as the selected row; for "02:30" it gives "02" on one wheel and "30" on
		// the other.
		return ((TextView) wheel.getChildAt(1)).getText().toString();
	}

	@Test
	public void opensOnTheDefaultTimeAndSetReturnsTheTurnedTime() {
		TimeWheelPicker picker = open("02:30");
		WheelView minutes = picker.findViewById(R.id.p1);
		WheelView seconds = picker.findViewById(R.id.p2);
		assertEquals("02", shown(minutes));
		assertEquals("30", shown(seconds));

		// Dragging up by two items and a bit turns the wheel on by two.
		float item = Utils.getPixelsFromDp(40, picker);
		touch(seconds, MotionEvent.ACTION_DOWN, 3 * item);
		touch(seconds, MotionEvent.ACTION_MOVE, 2 * item);
		touch(seconds, MotionEvent.ACTION_MOVE, 0.8f * item);
		touch(seconds, MotionEvent.ACTION_UP, 0.8f * item);
		// The finger rose 3 − 0.8 = 2.2 item heights and 30 turned to 32, so the 0.2 left over
		// adds no third step.
		assertEquals("32", shown(seconds));

		picker.findViewById(R.id.set).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(100, shadowOf(picker).getResultCode());
		assertEquals("02:32", shadowOf(picker).getResultIntent().getStringExtra("timeString"));
	}

	@Test
	public void cancelReturnsNoTime() {
		TimeWheelPicker picker = open("01:15");
		picker.findViewById(R.id.cancel).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());
	}
}
