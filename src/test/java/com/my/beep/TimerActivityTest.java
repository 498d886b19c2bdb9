/*
 * Tests the routine timer screen under Robolectric: a routine is saved, opened by tapping its row
 * in MyRoutines, and then the paused main looper's clock is pushed forward so the timer's delayed
 * ticks run. The tests read the row list, the interval counter, the elapsed, per-exercise and
 * remaining texts, the sounds played and the play or pause icon, and check how play, pause, a row
 * tap, refresh and the end of the run change them.
 */
package com.my.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TimerActivityTest extends AppTest {

	/** Opens the routine's timer the way MyRoutines does, by tapping its row. */
	private TimerActivity openTimer() {
		// The timer is built from the very intent the row tap started, so it gets the same extras
		// it would get in the app.
		MyRoutines list = Robolectric.buildActivity(MyRoutines.class).setup().get();
		idle();
		list.getListView().getChildAt(0).findViewById(R.id.row).performClick();
		TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, nextStarted(list))
				.setup().get();
		idle();
		return timer;
	}

	/** Lets the timer tick for the given time. */
	private static void runFor(long millis) {
		// idleFor moves the looper clock forward and runs each task that falls due in that span,
		// which is how ticks posted with a delay come to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(TimerActivity timer, int id) {
		return ((TextView) timer.findViewById(id)).getText().toString();
	}

	private static int image(TimerActivity timer, int id) {
		// Gives the drawable resource last set on the ImageView, which tells the play icon from
		// the pause icon.
		return shadowOf(((ImageView) timer.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void click(TimerActivity timer, int id) {
		timer.findViewById(id).performClick();
	}

	@Test
	public void listsEachSetUnderItsHeaderWithTheCounters() {
		saveRoutine("Run", 2, "00:07", "00:04", "00:03");
		TimerActivity timer = openTimer();

		LinearLayout list = timer.findViewById(R.id.list);
		// Two sets of two exercises give a header plus two rows per set, six rows, while the "1/4"
		// counter counts only the four exercises.
		assertEquals(6, list.getChildCount());
		String[] titles = { "Set 1", "Ex 1", "Ex 2", "Set 2", "Ex 1", "Ex 2" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.timer_title))
					.getText().toString());
		}
		assertEquals("RUN", text(timer, R.id.title));
		assertEquals("1/4", text(timer, R.id.intervals));
		assertEquals("00:14", text(timer, R.id.remaining));
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.graying_image).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.graying_image).getVisibility());
	}

	@Test
	public void playCountsDownBeepsAndMovesOnToTheNextExercise() throws Exception {
		saveRoutine("Run", 2, "00:08", "00:04", "00:04");
		TimerActivity timer = openTimer();

		click(timer, R.id.play_pause_toggle);
		runFor(1500);
		assertEquals("00:01", text(timer, R.id.elapsed));
		// At 1.5 s the first 4 s exercise shows one whole second gone and three left.
		assertEquals("00:03", text(timer, R.id.textTimer));
		assertEquals("00:14", text(timer, R.id.remaining));
		assertTrue(sounds(timer).wasResourcePlayed(R.raw.first_sound));

		runFor(1000);
		assertTrue(sounds(timer).wasResourcePlayed(R.raw.second_sound));
		assertFalse(sounds(timer).wasResourcePlayed(R.raw.long_sound));
		runFor(2000);
		// Over the first exercise each beep played once, at 3, 2 and 1 seconds left.
		assertEquals(1, sounds(timer).getResourcePlaybacks(R.raw.first_sound).size());
		assertEquals(2, sounds(timer).getResourcePlaybacks(R.raw.second_sound).size());
		assertEquals(1, sounds(timer).getResourcePlaybacks(R.raw.long_sound).size());
		// By 4.5 s the 4 s exercise is over, so the counter reads 2/4, and the icon still shows
		// pause: the next exercise starts without a new tap.
		assertEquals("2/4", text(timer, R.id.intervals));
		assertEquals(R.drawable.pause, image(timer, R.id.play_pause_toggle));

		// The toggle pauses the exercise it moved on to.
		click(timer, R.id.play_pause_toggle);
		String elapsed = text(timer, R.id.elapsed);
		runFor(2000);
		assertEquals(elapsed, text(timer, R.id.elapsed));
		assertEquals(R.drawable.play, image(timer, R.id.play_pause_toggle));
	}

	@Test
	public void pauseKeepsTheElapsedTimeAndPlayGoesOnFromIt() {
		saveRoutine("Run", 1, "00:10", "00:10");
		TimerActivity timer = openTimer();

		click(timer, R.id.play_pause_toggle);
		runFor(2500);
		click(timer, R.id.play_pause_toggle);
		assertEquals(R.drawable.play, image(timer, R.id.play_pause_toggle));
		runFor(3000);
		assertEquals("00:02", text(timer, R.id.elapsed));

		click(timer, R.id.play_pause_toggle);
		runFor(900);
		// 2.5 + 0.9 = 3.4 s reads 00:03 with 10 − 3 = 7 left; had the half second been dropped at
		// the pause, 2.9 s would still read 00:02.
		assertEquals("00:03", text(timer, R.id.elapsed));
		assertEquals("00:07", text(timer, R.id.textTimer));
	}

	@Test
	public void tappingARowSelectsItWithoutStartingAndRefreshGoesBackToTheFirst() {
		saveRoutine("Run", 2, "00:07", "00:04", "00:03");
		TimerActivity timer = openTimer();
		LinearLayout list = timer.findViewById(R.id.list);

		click(timer, R.id.play_pause_toggle);
		runFor(1000);
		list.getChildAt(5).findViewById(R.id.row).performClick();
		// Row 5 is Set 2's second exercise, the fourth interval; the tap stops the run and zeroes
		// elapsed, and the 2 s that follow change nothing.
		assertEquals("4/4", text(timer, R.id.intervals));
		assertEquals("00:00", text(timer, R.id.elapsed));
		assertEquals(R.drawable.play, image(timer, R.id.play_pause_toggle));
		assertEquals(View.INVISIBLE, list.getChildAt(5).findViewById(R.id.graying_image).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.graying_image).getVisibility());
		runFor(2000);
		assertEquals("00:00", text(timer, R.id.elapsed));

		click(timer, R.id.play_pause_toggle);
		runFor(1500);
		assertEquals("00:02", text(timer, R.id.textTimer));

		click(timer, R.id.refresh_btn);
		assertEquals("1/4", text(timer, R.id.intervals));
		// Refresh selects the first 4 s exercise again at its full length and leaves the run
		// stopped.
		assertEquals("00:04", text(timer, R.id.textTimer));
		assertEquals(R.drawable.play, image(timer, R.id.play_pause_toggle));

		click(timer, R.id.back_btn);
		assertTrue(timer.isFinishing());
	}

	@Test
	public void zeroLengthExerciseIsSkippedAndTheRunStopsAtTheEnd() {
		saveRoutine("Run", 1, "00:04", "00:02", "00:00", "00:02");
		TimerActivity timer = openTimer();

		click(timer, R.id.play_pause_toggle);
		runFor(2500);
		// The exercises last 2, 0 and 2 s; after 2.5 s the counter is already at 3/3, so the
		// zero-length one was passed over.
		assertEquals("3/3", text(timer, R.id.intervals));
		runFor(3000);
		assertEquals("00:00", text(timer, R.id.remaining));
		assertEquals(R.drawable.play, image(timer, R.id.play_pause_toggle));
		// After 5.5 s in all, the run stops on the last interval rather than starting over.
		assertEquals("3/3", text(timer, R.id.intervals));

		((LinearLayout) timer.findViewById(R.id.list)).getChildAt(2).findViewById(R.id.row).performClick();
		click(timer, R.id.play_pause_toggle);
		runFor(1200);
		assertEquals("3/3", text(timer, R.id.intervals));
		// Row 2 is the zero-length exercise; with it selected, 1.2 s of play lands in the third,
		// whose 2 s show 1 left, and the run keeps going.
		assertEquals("00:01", text(timer, R.id.textTimer));
		assertEquals(R.drawable.pause, image(timer, R.id.play_pause_toggle));
	}
}
