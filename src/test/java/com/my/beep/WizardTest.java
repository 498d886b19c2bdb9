/*
 * Follows the wizard flow under Robolectric: MyRoutines' wizard tab opens WizardScreen, whose rows
 * hold times set through TimeWheelPicker and a typed set count, and its start button opens
 * WizardTimerActivity. Each change is checked by loading the rows back through a new WizardDao,
 * picker results are fed in through the Robolectric activity shadows, and the main looper is
 * advanced to make the wizard timer run.
 */
package com.my.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.beep.dao.WizardDao;
import com.my.beep.pojo.Wizard;
import com.my.beep.timepicker.TimeWheelPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.concurrent.TimeUnit;

public class WizardTest extends AppTest {

	/** Opens WizardScreen from MyRoutines' wizard tab. */
	private WizardScreen openWizard() {
		MyRoutines list = Robolectric.buildActivity(MyRoutines.class).setup().get();
		list.findViewById(R.id.my_wizard_btn).performClick();
		WizardScreen screen = Robolectric.buildActivity(WizardScreen.class, nextStarted(list))
				.setup().get();
		idle();
		return screen;
	}

	private WizardTimerActivity start(WizardScreen screen) {
		screen.findViewById(R.id.startBtn).performClick();
		WizardTimerActivity timer = Robolectric.buildActivity(WizardTimerActivity.class,
				nextStarted(screen)).setup().get();
		idle();
		return timer;
	}

	private static EditText time(WizardScreen screen, int row) {
		// Each row of the screen's list has a timeText field; row 4 holds the set count and the
		// other rows used here hold times.
		return ((LinearLayout) screen.findViewById(R.id.list)).getChildAt(row).findViewById(R.id.timeText);
	}

	private static String saved(int row) {
		// Reads the value stored for a row rather than the one on screen, so it shows that the
		// change was saved.
		return new WizardDao().loadWizards(context()).get(row).getTimerText();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aTimeRowIsSetThroughThePickerAndSaved() {
		WizardScreen screen = openWizard();
		assertEquals("03:00", time(screen, 0).getText().toString());

		touch(time(screen, 0), MotionEvent.ACTION_DOWN, 5);
		Intent picker = nextStarted(screen);
		assertEquals(TimeWheelPicker.class.getName(), picker.getComponent().getClassName());
		assertEquals("03:00", picker.getStringExtra("defaultTime"));
		// Result code 100 with a "timeString" extra is what the picker sends on set; the row must
		// both show and store the new time.
		shadowOf(screen).receiveResult(picker, 100, new Intent().putExtra("timeString", "04:30"));
		assertEquals("04:30", time(screen, 0).getText().toString());
		assertEquals("04:30", saved(0));

		touch(time(screen, 1), MotionEvent.ACTION_DOWN, 5);
		shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_CANCELED, null);
		// A cancelled pick leaves row 1's stored default of 02:00, and the next touch still opens
		// the picker.
		assertEquals("02:00", saved(1));
		touch(time(screen, 1), MotionEvent.ACTION_DOWN, 5);
		assertNotNull("the picker opens again after a cancel", nextStarted(screen));

		// A screen rebuilt (say, rotated) while the picker is open still saves the picked time.
		ActivityController<WizardScreen> rotated = Robolectric.buildActivity(WizardScreen.class).setup();
		idle();
		touch(time(rotated.get(), 2), MotionEvent.ACTION_DOWN, 5);
		int request = shadowOf(rotated.get()).getNextStartedActivityForResult().requestCode;
		// Only the recreated instance gets the result, under the old instance's request code, yet
		// row 2 is the row that must be updated and saved.
		rotated.recreate();
		shadowOf(rotated.get()).callOnActivityResult(request, 100,
				new Intent().putExtra("timeString", "01:15"));
		idle();
		assertEquals("01:15", time(rotated.get(), 2).getText().toString());
		assertEquals("01:15", saved(2));
	}

	@Test
	public void theTypedSetCountIsSavedUnlessEmpty() {
		WizardScreen screen = openWizard();
		EditText sets = time(screen, 4);
		assertEquals("5", sets.getText().toString());

		touch(sets, MotionEvent.ACTION_DOWN, 5);
		sets.setText("3");
		assertEquals("3", saved(4));
		sets.setText("");
		// Clearing the field stores nothing, so the last typed count, 3, stays saved.
		assertEquals("3", saved(4));
	}

	@Test
	public void wizardTimerListsWarmUpEachSetAndCoolDownForTheTypedCount() {
		WizardScreen screen = openWizard();
		touch(time(screen, 4), MotionEvent.ACTION_DOWN, 5);
		time(screen, 4).setText("3");
		WizardTimerActivity timer = start(screen);

		LinearLayout list = timer.findViewById(R.id.list);
		String[] titles = { "Warm Up", "Warm Up", "Set 1", "High Intensity", "Low Intensity",
				"Set 2", "High Intensity", "Low Intensity", "Set 3", "High Intensity",
				"Low Intensity", "Cool Down", "Cool Down" };
		// Warm up and cool down each add a header and one row, and each of the 3 sets adds a
		// header plus high and low rows: 2 + 9 + 2 = 13 rows and 1 + 6 + 1 = 8 intervals.
		assertEquals(titles.length, list.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.timer_title))
					.getText().toString());
		}
		assertEquals("1/8", text(timer, R.id.intervals));
		assertEquals("18:00", text(timer, R.id.remaining));
	}

	@Test
	public void aRunGoesFromWarmUpIntoTheFirstSet() throws Exception {
		Wizard warmUp = new WizardDao().loadWizards(context()).get(0);
		warmUp.setTimerText("00:03");
		// The warm up is stored as 3 s before the screen opens, so the timer loads that length.
		new WizardDao().editWizard(context(), warmUp);
		WizardTimerActivity timer = start(openWizard());
		ShadowSoundPool sounds = sounds(timer);

		timer.findViewById(R.id.play_pause_toggle).performClick();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals("00:01", text(timer, R.id.elapsed));
		// At 1.5 s the 3 s warm up shows one second gone and two left.
		assertEquals("00:02", text(timer, R.id.textTimer));
		assertTrue(sounds.wasResourcePlayed(R.raw.second_sound));

		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue(sounds.wasResourcePlayed(R.raw.long_sound));
		// With the default count of 5 sets there are 1 + 5 × 2 + 1 = 12 intervals; by 4.5 s the
		// warm up is over and the first high-intensity interval runs, the icon still on pause.
		assertEquals("2/12", text(timer, R.id.intervals));
		assertEquals("High Intensity", text(timer, R.id.runingset_title));
		assertEquals(R.drawable.pause, shadowOf(((ImageView) timer.findViewById(R.id.play_pause_toggle))
				.getDrawable()).getCreatedFromResId());

		// Leaving in the second after the warm up ends: the run does not move on afterwards.
		WizardScreen screen = openWizard();
		screen.findViewById(R.id.startBtn).performClick();
		ActivityController<WizardTimerActivity> left = Robolectric.buildActivity(WizardTimerActivity.class,
				nextStarted(screen)).setup();
		idle();
		left.get().findViewById(R.id.play_pause_toggle).performClick();
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		// At 3.5 s the 3 s warm up has run out, yet the counter is still 1/12, and 3 s more after
		// destroy leave counter and elapsed unchanged, so no tick after destroy moves the run on.
		assertEquals("1/12", text(left.get(), R.id.intervals));
		assertEquals("00:03", text(left.get(), R.id.elapsed));
	}

	@Test
	public void theTimerTabFinishesTheWizard() {
		WizardScreen screen = openWizard();
		// Both the timer tab button and its bottom image must close the wizard.
		screen.findViewById(R.id.my_timmer_btn).performClick();
		assertTrue(screen.isFinishing());

		screen = openWizard();
		screen.findViewById(R.id.timmer_bottom_image_view).performClick();
		assertTrue(screen.isFinishing());
	}
}
