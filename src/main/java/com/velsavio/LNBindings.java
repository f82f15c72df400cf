/*
 * Schedules local notifications through AlarmManager and keeps their PendingIntents in a static
 * list so they can be cancelled together. onCreate must run first, because every other method
 * reads the stored context and the list. Each alarm fires AlarmReceiver, which posts the
 * notification from the extras set here. NotifyImmediately instead posts a fixed notification at
 * once, without an alarm.
 */
package com.velsavio;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velsavio.ontherun.OnTheRunActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class LNBindings
{
	/**
	 * A PendingIntent's index in this list is also its alarm's request code and notification id;
	 * onCreate replaces the list with an empty one.
	 */
	private static List<PendingIntent> mNotifications;
	private static Context mContext = null;
	
	public static void onCreate(Context context)
	{
		Log.d("LNBindings.onCreate", "LNBindings.onCreate");
		mContext = context;
		mNotifications = new ArrayList<PendingIntent>();
	}

	public static void scheduleLocalNotification(String mTitle, String mMessage, int mDelay)
	{
		// Using the current list size gives each pending alarm its own request code, e.g. the
		// third call gets 2. After cancelAllLocalNotifications clears the list, numbering restarts
		// at 0, and FLAG_UPDATE_CURRENT overwrites the extras of any intent with the same code.
		int alarmID = mNotifications.size();
		AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra("notification_id", mNotifications.size());
		intent.putExtra("notification_title", mTitle);
		intent.putExtra("notification_text", mMessage);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// mDelay is in seconds: a delay of 60 schedules the alarm one minute after now in
		// wall-clock time, and RTC_WAKEUP wakes the device to deliver it.
		calendar.add(Calendar.SECOND, mDelay);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		mNotifications.add(sender);
		
	}
	public static void cancelAllLocalNotifications()
	{
		AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		// Only alarms recorded in the list since the last onCreate are cancelled; notifications
		// already shown stay on screen.
		for(PendingIntent intent : mNotifications)
		{
			am.cancel(intent);
		}
		mNotifications.clear();
	}

    static void NotifyImmediately()
    {
		if (mContext == null)
			Log.d("NotifyImmediately", "mContext is null");
		else
			Log.d("NotifyImmediately", "mContext is not null");

        // A fixed id means each call replaces the previous immediate notification instead of
        // adding another.
        int notificationID = 1234;
        Log.d("NotifyImmediately", "NotifyImmediately 1");
        int smallIconResourceId = mContext.getResources().getIdentifier("app_icon_test_notification", "drawable", mContext.getPackageName());
        Log.d("NotifyImmediately", "NotifyImmediately 2");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        Log.d("NotifyImmediately", "NotifyImmediately 2.1");
        mBuilder.setSmallIcon(smallIconResourceId);
        Log.d("NotifyImmediately", "NotifyImmediately 2.2");
        mBuilder.setContentTitle("Hot Rod Notification");
        Log.d("NotifyImmediately", "NotifyImmediately 2.3");
        mBuilder.setContentText("This is a Hot Rod test notification");
        Log.d("NotifyImmediately", "NotifyImmediately 3");

        Intent notificationIntent = new Intent(mContext, OnTheRunActivity.class);
        Log.d("NotifyImmediately", "NotifyImmediately 4");
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        Log.d("NotifyImmediately", "NotifyImmediately 6");
        mBuilder.setContentIntent(contentIntent);
        Log.d("NotifyImmediately", "NotifyImmediately 7");
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        Log.d("NotifyImmediately", "NotifyImmediately 8");
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("NotifyImmediately", "NotifyImmediately 9");
        mNotificationManager.notify(notificationID, mBuilder.build());
        Log.d("NotifyImmediately", "NotifyImmediately 10");
    }
}
