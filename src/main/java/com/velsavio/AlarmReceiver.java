/*
 * Turns an alarm broadcast into a status-bar notification. The receiver reads the id, title and
 * text extras that LNBindings.scheduleLocalNotification put on the alarm intent. It builds a
 * notification with sound, vibration and lights, and posts it under that id, so a later alarm with
 * the same id replaces it. Tapping the notification opens OnTheRunActivity.
 */
package com.velsavio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velsavio.ontherun.OnTheRunActivity;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any exception, such as a missing extras bundle, is only printed, so a malformed
		// broadcast does not crash the receiver.
		try
		{
			Log.d("Alarm Receiver", "onReceive");
			TriggerNotification(context, intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void TriggerNotification(Context context, Intent intent)
	{
		Bundle bundle 			= intent.getExtras();
		int mNotificationID 	= bundle.getInt("notification_id");
		String mTitle 			= bundle.getString("notification_title");
		String mMessage 		= bundle.getString("notification_text");		
		// Both icons are looked up by resource name at run time; getIdentifier returns 0 when no
		// drawable of that name exists.
		int smallIconResourceId = context.getResources().getIdentifier("notifications_icon", "drawable", context.getPackageName());
		int largeIconResourceId = context.getResources().getIdentifier("app_icon", 			"drawable", context.getPackageName());
		Bitmap largeIcon        = BitmapFactory.decodeResource(context.getResources(), largeIconResourceId);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(smallIconResourceId);
		mBuilder.setLargeIcon(largeIcon);
		mBuilder.setContentTitle(mTitle);
		mBuilder.setContentText(mMessage);
		// Tapping the notification also removes it from the status bar.
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);	

		Intent notificationIntent = new Intent(context, OnTheRunActivity.class);
		// Request code 0 and no flags, so every notification from this receiver uses the same
		// PendingIntent to the activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		mBuilder.setContentIntent(contentIntent);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);		
		mNotificationManager.notify(mNotificationID, mBuilder.build());			
	}
}
