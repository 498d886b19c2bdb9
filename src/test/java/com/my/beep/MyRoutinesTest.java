/*
 * Exercises the routine list screen on routines seeded through saveRoutine: opening a timer, the
 * options bar with edit, delete, copy and paste, drag reordering, and the bottom buttons. Row
 * checks go through each row's checkbox and then idle, and stored order and contents are read back
 * through RoutineDao in load order.
 */
package com.my.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.my.beep.dao.ExerciseDao;
import com.my.beep.dao.RoutineDao;
import com.my.beep.pojo.Routine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

public class MyRoutinesTest extends AppTest {

	/**
	 * Idling after setup lets the list's load finish before rows are read.
	 */
	private MyRoutines open() {
		MyRoutines screen = Robolectric.buildActivity(MyRoutines.class).setup().get();
		idle();
		return screen;
	}

	private static View row(MyRoutines screen, int position) {
		return screen.getListView().getChildAt(position);
	}

	private static void check(MyRoutines screen, int position) {
		((CheckBox) row(screen, position).findViewById(R.id.check_box)).performClick();
		idle();
	}

	/**
	 * Titles come in the DAO's load order, which the tests read as the list's order.
	 */
	private static String titles() {
		StringBuilder titles = new StringBuilder();
		for (Routine routine : new RoutineDao().loadRoutines(context())) {
			titles.append(routine.getTitle()).append(' ');
		}
		return titles.toString().trim();
	}

	@Test
	public void tappingARoutineOpensItsTimer() {
		saveRoutine("Legs", 3, "02:30", "02:00", "00:30");
		int armsId = saveRoutine("Arms", 2, "01:00", "01:00");
		MyRoutines screen = open();

		assertEquals(View.GONE, screen.findViewById(R.id.empty_routine).getVisibility());
		// Legs shows one pass times its sets, 02:30 × 3 = 07:30, and its two exercises times the
		// sets, 2 × 3 = 6.
		assertEquals("07:30/6",
				((TextView) row(screen, 0).findViewById(R.id.timer_text)).getText().toString());
		row(screen, 1).findViewById(R.id.row).performClick();

		Intent timer = nextStarted(screen);
		assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());
		assertEquals("Arms", timer.getStringExtra("TITLE"));
		// TOTAL_TIME is the stored one-pass total, not multiplied by Arms' two sets, and INTERVALS
		// arrives as text.
		assertEquals("01:00", timer.getStringExtra("TOTAL_TIME"));
		assertEquals("2", timer.getStringExtra("INTERVALS"));
		assertEquals(armsId, timer.getIntExtra("routineId", 0));
	}

	@Test
	public void editOpensOnlyWhileExactlyOneIsCheckedAndDoneClearsTheChecks() {
		int legsId = saveRoutine("Legs", 1, "00:10", "00:10");
		int armsId = saveRoutine("Arms", 1, "00:10", "00:10");
		MyRoutines screen = open();
		View options = screen.findViewById(R.id.optionsLayout);
		ImageView edit = screen.findViewById(R.id.editBtn);

		check(screen, 0);
		assertEquals(View.VISIBLE, options.getVisibility());
		// With exactly one routine checked, edit starts AddRoutine with that routine's id.
		edit.performClick();
		Intent editIntent = nextStarted(screen);
		assertEquals(AddRoutine.class.getName(), editIntent.getComponent().getClassName());
		assertEquals(legsId, editIntent.getIntExtra("routineId", 0));

		check(screen, 1);
		// Two checked switch the edit icon to its selected drawable, and the click starts nothing.
		assertEquals(R.drawable.edit_selected, shadowOf(edit.getDrawable()).getCreatedFromResId());
		edit.performClick();
		assertNull(nextStarted(screen));

		screen.findViewById(R.id.doneBtn).performClick();
		idle();
		// Done hides the bar and clears every check.
		assertEquals(View.GONE, options.getVisibility());
		assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.check_box)).isChecked());
		assertFalse(((CheckBox) row(screen, 1).findViewById(R.id.check_box)).isChecked());

		// One checked after a wider selection ended opens again.
		check(screen, 1);
		// The icon goes back to its plain drawable, and edit starts AddRoutine with Arms' id.
		assertEquals(R.drawable.edit, shadowOf(edit.getDrawable()).getCreatedFromResId());
		edit.performClick();
		editIntent = nextStarted(screen);
		assertEquals(AddRoutine.class.getName(), editIntent.getComponent().getClassName());
		assertEquals(armsId, editIntent.getIntExtra("routineId", 0));
	}

	@Test
	public void deleteRemovesTheCheckedRoutinesAndTheirExercises() {
		int legsId = saveRoutine("Legs", 1, "00:10", "00:10");
		saveRoutine("Arms", 1, "00:10", "00:10");
		MyRoutines screen = open();

		check(screen, 0);
		// Deleting the checked Legs also removes its exercises from the database.
		screen.findViewById(R.id.deleteBtn).performClick();
		idle();
		assertEquals(1, screen.getListView().getCount());
		assertEquals("Arms", titles());
		assertTrue(new ExerciseDao().loadAllExercises(context(), legsId).isEmpty());

		check(screen, 0);
		screen.findViewById(R.id.deleteBtn).performClick();
		idle();
		// Removing the last routine brings back the empty message.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_routine).getVisibility());
	}

	@Test
	public void copyThenPasteAddsOneCopyWithItsExercises() {
		saveRoutine("Legs", 1, "00:30", "00:10", "00:20");
		saveRoutine("Arms", 1, "00:10", "00:10");
		MyRoutines screen = open();

		check(screen, 0);
		screen.findViewById(R.id.copyBtn).performClick();
		screen.findViewById(R.id.pasteBtn).performClick();
		// Paste shows a dialog while it works; AsyncTask work runs at once in these tests, and the
		// idle lets the dialog close.
		assertNotNull(ShadowDialog.getLatestDialog());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ArrayList<Routine> routines = new RoutineDao().loadRoutines(context());
		assertEquals("Legs Arms Legs", titles());
		// The copy goes last with the next routine index, 3 after 1 and 2, and counts Legs' two
		// exercises as intervals.
		assertEquals(3, routines.get(2).getIndex());
		assertEquals(2, routines.get(2).getTotalIntervals());

		// A second paste without a new copy adds nothing, so the count stays 3.
		screen.findViewById(R.id.pasteBtn).performClick();
		idle();
		assertEquals(3, screen.getListView().getCount());
	}

	@Test
	public void dragStartsOnLongPressWhileNothingIsCheckedAndAtOnceWhileSomethingIs() {
		saveRoutine("A", 1, "00:10", "00:10");
		saveRoutine("B", 1, "00:10", "00:10");
		saveRoutine("C", 1, "00:10", "00:10");
		MyRoutines screen = open();
		DragSortListView list = screen.getListView();
		// Touch points lie 5 px inside the first and third rows.
		float firstRow = row(screen, 0).getTop() + 5;
		float lastRow = row(screen, 2).getTop() + 5;

		// A quick move without a long press does not drag.
		touch(list, MotionEvent.ACTION_DOWN, firstRow);
		// All three events arrive with no clock advance between them, inside the long-press
		// timeout.
		touch(list, MotionEvent.ACTION_MOVE, lastRow);
		touch(list, MotionEvent.ACTION_UP, lastRow);
		assertEquals("A B C", titles());

		touch(list, MotionEvent.ACTION_DOWN, firstRow);
		// Waiting past the long-press timeout starts the drag, and A is dropped on the last row.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50,
				TimeUnit.MILLISECONDS);
		touch(list, MotionEvent.ACTION_MOVE, lastRow);
		touch(list, MotionEvent.ACTION_UP, lastRow);
		idle();
		assertEquals("B C A", titles());

		// With B checked, the drag starts on touch down, so A moves straight back to the top.
		check(screen, 0);
		touch(list, MotionEvent.ACTION_DOWN, lastRow);
		touch(list, MotionEvent.ACTION_MOVE, firstRow);
		touch(list, MotionEvent.ACTION_UP, firstRow);
		idle();
		assertEquals("A B C", titles());
	}

	@Test
	public void wizardTabAndInfoButtonOpenTheirScreens() {
		MyRoutines screen = open();
		screen.findViewById(R.id.my_wizard_btn).performClick();
		assertEquals(WizardScreen.class.getName(), nextStarted(screen).getComponent().getClassName());
		// The wizard tab also switches its image to the selected drawable.
		assertEquals(R.drawable.wizard_selected, shadowOf(((ImageView) screen
				.findViewById(R.id.wizard_bottom_tab_image)).getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.info_btn).performClick();
		assertEquals(InfoScreen.class.getName(), nextStarted(screen).getComponent().getClassName());
	}
}
