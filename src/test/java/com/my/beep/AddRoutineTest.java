/*
 * Drives AddRoutine the way a user would: typing title and sets, adding rows, answering the time
 * picker, checking rows, dragging and saving, then reading back what the DAOs stored. Tests that
 * edit first seed a routine with saveRoutine and open the screen with its id. Each helper that
 * acts idles the main looper afterwards, so posted list updates and loads land before the next
 * assertion.
 */
package com.my.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.my.beep.dao.ExerciseDao;
import com.my.beep.dao.RoutineDao;
import com.my.beep.pojo.Exercise;
import com.my.beep.pojo.Routine;
import com.my.beep.timepicker.TimeWheelPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AddRoutineTest extends AppTest {

	private AddRoutine open(Intent intent) {
		// setup runs create, start and resume; the idle lets work those steps posted finish before
		// the screen is used.
		AddRoutine screen = Robolectric.buildActivity(AddRoutine.class, intent).setup().get();
		idle();
		return screen;
	}

	private AddRoutine openToEdit(int routineId) {
		return open(new Intent(context(), AddRoutine.class).putExtra("routineId", routineId));
	}

	private static EditText field(AddRoutine screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	private static View row(AddRoutine screen, int position) {
		// getChildAt counts laid-out children, so positions match list positions only while the
		// list is scrolled to its top.
		return screen.getListView().getChildAt(position);
	}

	private static void click(AddRoutine screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private static void check(AddRoutine screen, int position) {
		((CheckBox) row(screen, position).findViewById(R.id.check_box)).performClick();
		idle();
	}

	/** Taps a row's time, as a person does, and answers the picker with the time. */
	private static void pickTime(AddRoutine screen, int position, String time) {
		// Only an up event at y 5 is sent, and the screen answers it by starting the picker.
		touch(row(screen, position).findViewById(R.id.timer_text), MotionEvent.ACTION_UP, 5);
		Intent picker = nextStarted(screen);
		assertEquals(TimeWheelPicker.class.getName(), picker.getComponent().getClassName());
		// Code 100 and the "timeString" extra are what the picker's Set button returns.
		shadowOf(screen).receiveResult(picker, 100, new Intent().putExtra("timeString", time));
		idle();
	}

	private static String exercises(int routineId) {
		StringBuilder text = new StringBuilder();
		for (Exercise exercise : new ExerciseDao().loadAllExercises(context(), routineId)) {
			// Pairs come in the DAO's load order, so "Squats=02:00 Interval 2=00:30" also asserts
			// the order.
			text.append(exercise.getTitle()).append('=').append(exercise.getTimeString()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void createdRoutineIsSavedAndListedWithItsTotalTimesSets() {
		ActivityController<MyRoutines> listScreen = Robolectric.buildActivity(MyRoutines.class).setup();
		MyRoutines list = listScreen.get();
		list.findViewById(R.id.add_btn).performClick();
		// The add button on the list starts AddRoutine, and that very intent builds the screen, so
		// it opens as the list would open it.
		AddRoutine screen = open(nextStarted(list));

		field(screen, R.id.titleEditText).setText("Legs");
		field(screen, R.id.setsEditText).setText("3");
		click(screen, R.id.add_btn);
		click(screen, R.id.add_btn);
		// A new row is titled from its position counted from 1, so the second row is "Interval 2".
		assertEquals("Interval 2", ((TextView) row(screen, 1).findViewById(R.id.timer_title)).getText().toString());
		((EditText) row(screen, 0).findViewById(R.id.timer_title)).setText("Squats");
		pickTime(screen, 0, "02:00");
		pickTime(screen, 1, "00:30");
		assertEquals("02:00", ((TextView) row(screen, 0).findViewById(R.id.timer_text)).getText().toString());
		click(screen, R.id.bottom);

		assertTrue(screen.isFinishing());
		ArrayList<Routine> routines = new RoutineDao().loadRoutines(context());
		assertEquals(1, routines.size());
		// The saved total is one pass: 02:00 + 00:30 = 02:30.
		assertEquals("02:30", routines.get(0).getTotalTimeString());
		assertEquals(3, routines.get(0).getSets());
		assertEquals("Squats=02:00 Interval 2=00:30", exercises(routines.get(0).getRoutineId()));

		// The list picks up the new routine only after a pause and resume.
		listScreen.pause().resume();
		idle();
		// The row shows total times sets and exercises times sets: 02:30 × 3 = 07:30 and 2 × 3 =
		// 6.
		assertEquals("07:30/6", ((TextView) list.getListView().getChildAt(0)
				.findViewById(R.id.timer_text)).getText().toString());
	}

	@Test
	public void emptyTitleSetsOrExerciseTitleIsRefused() {
		AddRoutine screen = open(new Intent(context(), AddRoutine.class));
		field(screen, R.id.setsEditText).setText("2");
		// The added row gets a default title, so only the empty routine title is at fault here.
		click(screen, R.id.add_btn);
		click(screen, R.id.bottom);
		assertEquals("Some of Fields are Empty", ShadowToast.getTextOfLatestToast());

		field(screen, R.id.titleEditText).setText("Legs");
		field(screen, R.id.setsEditText).setText("");
		// Clearing the shadow's toasts first makes each check see only the toast from its own
		// click.
		ShadowToast.reset();
		click(screen, R.id.bottom);
		assertEquals("Some of Fields are Empty", ShadowToast.getTextOfLatestToast());

		field(screen, R.id.setsEditText).setText("2");
		((EditText) row(screen, 0).findViewById(R.id.timer_title)).setText("");
		ShadowToast.reset();
		click(screen, R.id.bottom);
		assertEquals("Some of Fields are Empty", ShadowToast.getTextOfLatestToast());

		// None of the three refusals finishes the screen or stores a routine.
		assertFalse(screen.isFinishing());
		assertTrue(new RoutineDao().loadRoutines(context()).isEmpty());
	}

	@Test
	public void editLoadsTheRoutineAndSavesChangesAndNewExercises() {
		// Seeds "Ex 1" at 00:10 and "Ex 2" at 00:20; the stored total 00:30 is replaced on save.
		int routineId = saveRoutine("Legs", 2, "00:30", "00:10", "00:20");
		AddRoutine screen = openToEdit(routineId);
		assertEquals("Legs", field(screen, R.id.titleEditText).getText().toString());
		assertEquals("2", field(screen, R.id.setsEditText).getText().toString());
		assertEquals(2, screen.getListView().getCount());

		field(screen, R.id.titleEditText).setText("Legs day");
		((EditText) row(screen, 1).findViewById(R.id.timer_title)).setText("Lunges");
		click(screen, R.id.add_btn);
		pickTime(screen, 2, "00:15");
		click(screen, R.id.bottom);

		assertTrue(screen.isFinishing());
		Routine routine = new RoutineDao().loadRoutine(context(), routineId).get(0);
		assertEquals("Legs day", routine.getTitle());
		// Save recomputes the total from the rows: 00:10 + 00:20 + 00:15 = 00:45.
		assertEquals("00:45", routine.getTotalTimeString());
		assertEquals("Ex 1=00:10 Lunges=00:20 Interval 3=00:15", exercises(routineId));

		// A screen rebuilt (say, rotated) while the picker is open still takes the picked time.
		ActivityController<AddRoutine> rotated = Robolectric.buildActivity(AddRoutine.class,
				new Intent(context(), AddRoutine.class).putExtra("routineId", routineId)).setup();
		idle();
		touch(row(rotated.get(), 0).findViewById(R.id.timer_text), MotionEvent.ACTION_UP, 5);
		// The request code is read before recreate so the rebuilt activity gets the result under
		// the code it would have used.
		int request = shadowOf(rotated.get()).getNextStartedActivityForResult().requestCode;
		rotated.recreate();
		shadowOf(rotated.get()).callOnActivityResult(request, 100,
				new Intent().putExtra("timeString", "00:40"));
		idle();
		click(rotated.get(), R.id.bottom);
		// Only the first row takes the new time; the other rows keep what the last save stored.
		assertEquals("Ex 1=00:40 Lunges=00:20 Interval 3=00:15", exercises(routineId));
	}

	@Test
	public void copyThenPasteAppendsCopiesWithNewIndicesAndDoneHidesTheBar() {
		int routineId = saveRoutine("Legs", 1, "00:30", "00:10", "00:20");
		AddRoutine screen = openToEdit(routineId);
		View options = screen.findViewById(R.id.optionsLayout);

		check(screen, 0);
		assertEquals(View.VISIBLE, options.getVisibility());
		// Copy keeps the checked row, and paste appends a copy of it and clears the checks.
		click(screen, R.id.copyBtn);
		click(screen, R.id.pasteBtn);
		assertEquals(3, screen.getListView().getCount());
		assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.check_box)).isChecked());

		check(screen, 1);
		click(screen, R.id.doneBtn);
		assertEquals(View.GONE, options.getVisibility());
		assertFalse(((CheckBox) row(screen, 1).findViewById(R.id.check_box)).isChecked());

		click(screen, R.id.bottom);
		// The copy of "Ex 1" is stored last, after the two rows that were already there.
		assertEquals("Ex 1=00:10 Ex 2=00:20 Ex 1=00:10", exercises(routineId));
	}

	@Test
	public void deleteInEditModeRemovesALoadedExerciseFromTheDatabaseAtOnce() {
		// Three exercises: Ex 1 at 00:10, Ex 2 at 00:20, Ex 3 at 00:30.
		int routineId = saveRoutine("Legs", 1, "00:30", "00:10", "00:20", "00:30");
		ActivityController<AddRoutine> controller = Robolectric.buildActivity(AddRoutine.class,
				new Intent(context(), AddRoutine.class).putExtra("routineId", routineId)).setup();
		AddRoutine screen = controller.get();
		idle();

		// A return from the time picker drops the selection, and the rows show it.
		check(screen, 0);
		touch(row(screen, 1).findViewById(R.id.timer_text), MotionEvent.ACTION_UP, 5);
		// The result arrives while paused, as when the picker covers the screen; a cancelled
		// result with no data still counts as a return.
		controller.pause();
		shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_CANCELED, null);
		controller.resume();
		idle();
		assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.check_box)).isChecked());

		// Done drops the selection too, so only the row checked afterwards is deleted.
		check(screen, 1);
		click(screen, R.id.doneBtn);
		check(screen, 2);
		// Ex 3 leaves the database here without pressing save, and the options bar hides once
		// nothing is checked.
		click(screen, R.id.deleteBtn);
		assertEquals(2, screen.getListView().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.optionsLayout).getVisibility());
		assertEquals("Ex 1=00:10 Ex 2=00:20", exercises(routineId));
	}

	@Test
	public void draggedExerciseKeepsItsNewPlace() {
		int routineId = saveRoutine("Legs", 1, "00:30", "00:10", "00:20", "00:30");
		AddRoutine screen = openToEdit(routineId);
		View list = screen.getListView();
		float first = row(screen, 0).getTop() + 5;
		float last = row(screen, 2).getTop() + 5;

		touch(list, MotionEvent.ACTION_DOWN, first);
		// Holding past the long-press timeout starts the drag; the later move and up drop the
		// first row onto the third.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
		touch(list, MotionEvent.ACTION_MOVE, last);
		touch(list, MotionEvent.ACTION_UP, last);
		idle();
		// The new order is in the database before save is pressed.
		assertEquals("Ex 2=00:20 Ex 3=00:30 Ex 1=00:10", exercises(routineId));

		click(screen, R.id.bottom);
		assertEquals("Ex 2=00:20 Ex 3=00:30 Ex 1=00:10", exercises(routineId));
	}

	@Test
	public void backAsksBeforeLeavingWithoutSaving() {
		AddRoutine screen = open(new Intent(context(), AddRoutine.class));
		field(screen, R.id.titleEditText).setText("Legs");
		field(screen, R.id.setsEditText).setText("1");

		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the screen open with the typed values.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(screen.isFinishing());

		click(screen, R.id.back_btn);
		// Confirming leaves without storing anything, even though title and sets were filled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertTrue(new RoutineDao().loadRoutines(context()).isEmpty());
	}
}
