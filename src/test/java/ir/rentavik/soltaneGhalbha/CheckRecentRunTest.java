/*
 * Checks the idle reminder. A fresh launch records its run time and starts CheckRecentRun, and the
 * service sets an alarm about 48 hours ahead with no notification. When the stored last run time
 * is 49 hours back, the service posts one notification and sets a new RTC_WAKEUP alarm.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CheckRecentRunTest {
	static final long HOUR = 3600000L;

	@Test
	public void remindsOnlyAfter48IdleHoursAndSetsTheAlarmEachTime() {
		// Gives the activity's media players 1000 ms of media so the activity can be created.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// The game stores this run's time and starts the reminder service: not idle, no reminder.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(CheckRecentRun.class.getName(), started.getComponent().getClassName());
		// Building the service with the intent the activity started runs its onCreate.
		Robolectric.buildService(CheckRecentRun.class, started).create();
		assertEquals(0, shadowOf(notifications).size());
		// The alarm is set from the time inside onCreate, so a little of the 48 hours has already
		// gone by; that is why the check accepts anything over 47 hours.
		long due = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(due > 47 * HOUR && due <= 48 * HOUR);

		// commit() writes synchronously, so the next service sees a last run 49 hours back.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("lastRunDel", System.currentTimeMillis() - 49 * HOUR).commit();
		shadowOf(alarms).getNextScheduledAlarm(); // takes the first alarm away
		// The second service gets no intent and reads only the stored time.
		Robolectric.buildService(CheckRecentRun.class).create();
		assertEquals(1, shadowOf(notifications).size());
		assertEquals(AlarmManager.RTC_WAKEUP, shadowOf(alarms).peekNextScheduledAlarm().getType());
	}
}
