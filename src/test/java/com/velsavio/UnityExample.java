/*
 * Plays through the plug-in's static entry points in one test and prints what a device would show
 * with a "### device:" prefix. ShadowLog goes to standard output, so the Unity, Flurry and
 * Chartboost stub logs interleave with those lines. Nothing is asserted, so only an exception
 * makes the run fail. Dialogs are reached through ShadowDialog's latest dialog, alarms and
 * notifications through the shadow managers, and presses go through DialogsTest.press so that
 * posted work runs.
 */
package com.velsavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.velsavio.nativeJNI.HtmlDialog;
import com.velsavio.ontherun.OnTheRunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: Android launches the activity, then the calls a game script makes, with
 * sample values. Run with: mvn test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	static void show(String what)
	{
		System.out.println("### device: " + what);
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		// The Android id is stored before the activity starts, the same value that
		// OnTheRunActivityTest expects getAndroidId to return.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		OnTheRunActivity activity = Robolectric.buildActivity(OnTheRunActivity.class).setup().get();
		// The run waits before reading the ids, as OnTheRunActivityTest does before checking them.
		Thread.sleep(500);

		show("android id " + OnTheRunActivity.getAndroidId() + ", advertising id '" + OnTheRunActivity.getAdvertisingId() + "'");

		OnTheRunActivity.showHtmlDialog("<html><body><h1>News</h1></body></html>");
		HtmlDialog html = (HtmlDialog) ShadowDialog.getLatestDialog();
		show("HTML dialog showing " + shadowOf(DialogsTest.webViewOf(html)).getLastLoadDataWithBaseURL().data);
		html.cancel();

		AlertDialogBindings.open("Quit?", "Leave the race?", "Yes", new String[] { "No", "Later" }, 2, 0);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		show("alert with " + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ", " + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + ", " + alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		// Pressing the negative button reports its label, "No", and then the close to Unity.
		DialogsTest.press(alert, AlertDialog.BUTTON_NEGATIVE);

		AlertDialogBindings.OpenSingleButtonAlertDialogMessage("Saved", "Your car is saved.", "OK");
		DialogsTest.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);

		LNBindings.scheduleLocalNotification("Fuel", "Your tank is full", 60);
		LNBindings.scheduleLocalNotification("Race", "A new race is open", 3600);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		show(alarms.getScheduledAlarms().size() + " alarms scheduled");
		// Firing the pending intent and idling the looper delivers the broadcast, so its
		// notification is posted before the list below is printed.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		LNBindings.cancelAllLocalNotifications();
		show(alarms.getScheduledAlarms().size() + " alarms after cancel");
		LNBindings.NotifyImmediately();
		for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			show("notification '" + n.extras.getString(Notification.EXTRA_TITLE) + "' / '" + n.extras.getString(Notification.EXTRA_TEXT) + "'");

		// With the in-game flag off, the interstitial shows. The first back press closes it and
		// prints false, and the second prints true because nothing is open. After
		// unitySetIngame(true), the last call shows nothing.
		OnTheRunActivity.unityShowInterstitial();
		show("back pressed, Unity handles it: " + OnTheRunActivity.unityBackPressed());
		show("back pressed, Unity handles it: " + OnTheRunActivity.unityBackPressed());
		OnTheRunActivity.unitySetIngame(true);
		OnTheRunActivity.unityShowInterstitial();

		// A Flurry ad is ready after start; requesting it plays it through and spends it, so the
		// second check prints false.
		show("Flurry ad available: " + OnTheRunActivity.IsFlurryAdAvailable());
		OnTheRunActivity.RequestFlurryAd();
		show("Flurry ad available: " + OnTheRunActivity.IsFlurryAdAvailable());
	}
}
