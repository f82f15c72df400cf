/*
 * Robolectric tests for local notifications scheduled through LNBindings. Each schedule call sets
 * an RTC wakeup alarm whose PendingIntent carries a "notification_id" extra, and firing that
 * intent makes a notification appear under the same id. The shadow alarm and notification managers
 * fetched in launch record what was scheduled and posted. The helpers read the id back out of an
 * alarm's intent and check that a notification opens OnTheRunActivity.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velsavio.ontherun.OnTheRunActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	OnTheRunActivity activity;
	ShadowAlarmManager alarms;
	ShadowNotificationManager notifications;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(OnTheRunActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * getIdentifier gives 0 when the app has no drawable of that name, which is why the tests
	 * assert a non-zero id before comparing icons.
	 */
	int drawable(String name)
	{
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	static int id(PendingIntent operation)
	{
		// -1 stands for a missing extra; in the scheduling test it would index outside the delays
		// array and fail.
		return shadowOf(operation).getSavedIntent().getIntExtra("notification_id", -1);
	}

	static void assertOpensActivity(Notification notification)
	{
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(OnTheRunActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void scheduleSetsWakeupAlarmsNumberedInCallOrder()
	{
		long before = System.currentTimeMillis();
		LNBindings.scheduleLocalNotification("Fuel", "Your tank is full", 60);
		LNBindings.scheduleLocalNotification("Race", "A new race is open", 3600);
		long after = System.currentTimeMillis();

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The first call gets id 0 and the second id 1, so the id, not the alarm's place in the
		// list, picks the expected delay. For id 1, the trigger must fall between before +
		// 3,600,000 ms and after + 3,600,000 ms, a window that allows for the clock moving during
		// the calls.
		int[] delays = { 60, 3600 };
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled)
		{
			int id = id(alarm.operation);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertTrue(alarm.triggerAtTime >= before + delays[id] * 1000L && alarm.triggerAtTime <= after + delays[id] * 1000L);
		}
		assertNotEquals(id(scheduled.get(0).operation), id(scheduled.get(1).operation));
	}

	@Test
	public void firedAlarmPostsItsNotification() throws Exception
	{
		LNBindings.scheduleLocalNotification("Fuel", "Your tank is full", 60);
		LNBindings.scheduleLocalNotification("Race", "A new race is open", 3600);
		// Only the alarm with id 1 is fired, and idling delivers its broadcast, so the single
		// notification must be the second one, "Race", under id 1.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (id(alarm.operation) == 1)
				alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification posted = notifications.getNotification(1);
		assertEquals(1, notifications.size());
		assertEquals("Race", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new race is open", posted.extras.getString(Notification.EXTRA_TEXT));
		assertNotEquals(0, drawable("notifications_icon"));
		assertEquals(drawable("notifications_icon"), posted.getSmallIcon().getResId());
		assertNotNull(posted.getLargeIcon());
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertOpensActivity(posted);
	}

	@Test
	public void broadcastWithoutExtrasPostsNothing()
	{
		// A broadcast sent straight to AlarmReceiver without the extras an alarm's intent carries
		// must post nothing.
		activity.sendBroadcast(new Intent(activity, AlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, notifications.size());
	}

	@Test
	public void cancelRemovesAlarmsAndRestartsNumbering()
	{
		LNBindings.scheduleLocalNotification("Fuel", "Your tank is full", 60);
		LNBindings.scheduleLocalNotification("Race", "A new race is open", 3600);
		// Cancelling removes every alarm and resets the counter, so the next alarm is numbered 0
		// again.
		LNBindings.cancelAllLocalNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());

		LNBindings.scheduleLocalNotification("Garage", "Your car is ready", 10);
		assertEquals(0, id(alarms.getNextScheduledAlarm().operation));
	}

	@Test
	public void notifyImmediatelyPostsTheTestNotification()
	{
		// This posts at once, with no alarm, under the fixed id 1234 and with its own title, text
		// and test icon.
		LNBindings.NotifyImmediately();

		Notification posted = notifications.getNotification(1234);
		assertEquals("Hot Rod Notification", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("This is a Hot Rod test notification", posted.extras.getString(Notification.EXTRA_TEXT));
		assertNotEquals(0, drawable("app_icon_test_notification"));
		assertEquals(drawable("app_icon_test_notification"), posted.getSmallIcon().getResId());
		assertOpensActivity(posted);
	}
}
