/*
 * Starts the app from the launch intent the package manager gives, follows the splash screen's
 * handover to the routine list, and checks the state a fresh install shows.
 */
package com.my.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.my.beep.dao.WizardDao;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app as Android does, from the manifest's MAIN/LAUNCHER activity. */
public class LauncherTest extends AppTest {

	@Test
	public void launcherOpensMyRoutinesWithEmptyMessageAndSeededWizards() throws Exception {
		// Looking the launcher up this way tests the manifest entry instead of a named class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);

		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// A touch ends the 2 s wait early.
		splash.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = null;
		// The handover is polled in real time, up to 50 times 100 ms apart, about 5 s in all.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash hands over", next);

		MyRoutines routines = Robolectric.buildActivity(MyRoutines.class, next).setup().get();
		assertEquals(View.VISIBLE, routines.findViewById(R.id.empty_routine).getVisibility());
		assertEquals(0, routines.getListView().getCount());
		// A fresh database already holds five wizard rows once the app has started.
		assertEquals(5, new WizardDao().loadWizards(routines).size());
	}
}
