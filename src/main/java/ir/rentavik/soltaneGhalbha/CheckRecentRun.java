/*
 * Background reminder service that does all its work in onCreate and then stops itself. It reads
 * the "lastRunDel" time from the default shared preferences and posts one notification with a
 * random message only if that time is more than two days old. Whether or not it notified, it sets
 * a one-shot alarm that starts this same service again two days later, so the check repeats for as
 * long as the chain of alarms continues.
 */
package ir.rentavik.soltaneGhalbha;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class CheckRecentRun extends Service {
	private static Long dayMillis = 86400000L; // 24 hours in ms
	/**
	 * 2 × 86,400,000 = 172,800,000 ms, used both as the idle limit and as the alarm delay.
	 */
	private static long alarmDelay = 2 * dayMillis;
	/**
	 * showNotification picks an index as (int)(Math.random() * 6), giving 0 to 5, so this array
	 * must keep exactly six entries.
	 */
	String[] messages = {"کلی بچه توو راهی داری!", "شیک ترین بچه هفته رو بساز!",
			"یه خونواده پر جمعیت بساز!", "هنوز کلی مرحله مونده که نرفتی!", 
			"بچت رو شیک کن و در اینستاگرامت بذار!", "جایزه روزانه رو از دست نده!"};
	
	public void scheduleAlarm() {
		// Get an intent for starting the service again
		Intent intent = new Intent(this, CheckRecentRun.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code, so an
		// older alarm built on it cannot also fire.
		PendingIntent pending = PendingIntent.getService(this, 131313, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		// Schedule the alarm
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The alarm fires only once and wakes the device, so every run must call this again to
		// keep the reminders going.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ alarmDelay, pending);
		Log.v("CheckRecentPlay", "Alarm set");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	public void showNotification() {

		Bitmap last_flag_bitmap = BitmapFactory.decodeResource(getResources(), 
				R.drawable.ic_launcher);
		
		// Prepare intent which is triggered if the
		// notification is selected
		Intent intent = new Intent(this, GameActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 131314, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification n;
		
		n = new Notification.Builder(this)
			.setAutoCancel(true)
			.setContentIntent(pIntent)
			.setContentTitle("سلطان قلبها!")
			.setContentText(messages[(int) ((Math.random() * 6) + 0)])
			.setDefaults(Notification.DEFAULT_ALL)
			.setSmallIcon(R.drawable.flag)
			.setLargeIcon(last_flag_bitmap)
			.setWhen(System.currentTimeMillis())
			.getNotification();

		// The sound is set after the builder has run, and the defaults below drop DEFAULT_SOUND so
		// that this custom sound is the one that plays.
		n.sound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notif);
		// Vibrate and lights only, so the custom sound above is played
		n.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(131315, n);
		Log.v("CheckRecentPlay", "Notification sent");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("CheckRecentPlay", "Service started khastgri");

		// The service is being created
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext());
	    long now = System.currentTimeMillis();
	    // If no time was ever stored, the default Long.MAX_VALUE never passes the test below, so
	    // no notification is sent. For example, a stored time of now minus three days is below now
	    // minus two days, so the notification is shown.
	    long last = prefs.getLong("lastRunDel", Long.MAX_VALUE);
		if (last < (now - alarmDelay)) showNotification();
		scheduleAlarm();
		Log.v("CheckRecentPlay", "Service stopped");
		stopSelf();
	}
}
