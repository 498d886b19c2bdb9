package com.my.beep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.my.beep.dao.ExerciseDao;
import com.my.beep.dao.RoutineDao;
import com.my.beep.db.MySQLiteHelper;
import com.my.beep.pojo.Exercise;
import com.my.beep.pojo.Routine;
import com.my.beep.sound.SoundPoolPlayer;
import com.my.beep.utils.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/**
 * Shared steps of the screen tests: each test starts on a new database, AsyncTask work runs at
 * once, and routines are saved through the DAOs as AddRoutine saves them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startFresh() throws Exception {
		// The helper is a process-wide singleton; each test has a new application and database.
		Field instance = MySQLiteHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MySQLiteHelper.getInstance(context());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Utils.dragStartMode = 2;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a routine whose exercises "Ex 1", "Ex 2", … have the given times, in that order. */
	protected static int saveRoutine(String title, int sets, String totalTime, String... times) {
		int index = Utils.getRoutineIndex(context()) + 1;
		Utils.setRoutineIndex(context(), index);
		Routine routine = new Routine();
		routine.setTitle(title);
		routine.setSets(sets);
		routine.setTotalTimeString(totalTime);
		routine.setIndex(index);
		int routineId = new RoutineDao().addRoutine(context(), routine);
		for (int i = 0; i < times.length; i++) {
			Exercise exercise = new Exercise();
			exercise.setRoutineId(routineId);
			exercise.setTitle("Ex " + (i + 1));
			exercise.setTimeString(times[i]);
			exercise.setTime(Float.valueOf(times[i].replace(":", ".")));
			int exerciseIndex = Utils.getExerciseIndex(context()) + 1;
			Utils.setExerciseIndex(context(), exerciseIndex);
			exercise.setIndex(exerciseIndex);
			new ExerciseDao().addExercise(context(), exercise);
		}
		return routineId;
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The sound pool that a timer screen's SoundPoolPlayer plays on. */
	protected static ShadowSoundPool sounds(Activity timer) throws Exception {
		Field player = timer.getClass().getDeclaredField("sound");
		player.setAccessible(true);
		Field pool = SoundPoolPlayer.class.getDeclaredField("mShortPlayer");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(player.get(timer)));
	}

	protected static void touch(View view, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
