/*
 * Robolectric tests of OnTheRunActivity's start-up and lifecycle and of its static calls from
 * Unity. They check the logs the Unity, Flurry and Chartboost stubs write and the decor view's
 * system UI flags. IMMERSIVE is the set of bits that counts as immersive mode, and logs(tag) lists
 * one tag's messages; DialogsTest reuses both.
 */
package com.velsavio.ontherun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnTheRunActivityTest
{
	/**
	 * Checks mask with these three bits so that layout flags such as LAYOUT_STABLE, set alongside
	 * them, don't affect the comparison.
	 */
	public static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	public static List<String> logs(String tag)
	{
		// Messages come back in the order they were logged, which the exact-list assertions in
		// other tests rely on.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void startSetsUpUnityImmersiveModeAndAds()
	{
		ActivityController<OnTheRunActivity> controller = Robolectric.buildActivity(OnTheRunActivity.class).setup();
		OnTheRunActivity activity = controller.get();
		View decor = activity.getWindow().getDecorView();

		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(android.R.style.Theme_Holo, activity.getThemeResId());
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
		assertTrue(logs("Chartboost").contains("startWithAppId YOUR_CHARTBOOST_APP_ID_ANDROID_INTERNAL YOUR_CHARTBOOST_APP_SIGNATURE_ANDROID_INTERNAL"));
		assertTrue(logs("Flurry").contains("session started YOUR_FLURRY_APP_ID_ANDROID_INTERNAL"));
		// An ad is ready right after start, so start-up must have fetched one.
		assertTrue(OnTheRunActivity.IsFlurryAdAvailable());

		// The bars coming back and a resume both bring immersive mode back.
		decor.setSystemUiVisibility(0);
		// Dispatching the change runs the activity's listener, which sets the immersive bits
		// again.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
		// The listener is removed before the second clear, so flags found after pause and resume
		// can only come from the resume.
		decor.setOnSystemUiVisibilityChangeListener(null);
		decor.setSystemUiVisibility(0);
		controller.pause().resume();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

		// Destroying the activity ends the Flurry session, leaves no ad ready and is passed on to
		// Chartboost.
		controller.pause().stop().destroy();
		assertFalse(OnTheRunActivity.IsFlurryAdAvailable());
		assertTrue(logs("Flurry").contains("session ended"));
		assertTrue(logs("Chartboost").contains("onDestroy"));
	}

	@Test
	public void deviceIdsWithoutPlayServices() throws Exception
	{
		final List<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on any thread during the wait are collected here, because a dying
		// background thread would not fail the test by itself; the previous handler is put back in
		// finally so other tests keep it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread thread, Throwable error) { uncaught.add(error); }
		});
		try
		{
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
			Robolectric.buildActivity(OnTheRunActivity.class).setup();
			Thread.sleep(1000);

			assertEquals("9774d56d682e549c", OnTheRunActivity.getAndroidId());
			// The advertising id must come back as an empty string, and no thread may have died
			// while the ids were being found.
			assertEquals("", OnTheRunActivity.getAdvertisingId());
			assertTrue(uncaught.isEmpty());
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	@Test
	public void interstitialShowsOnlyOutOfGame()
	{
		Robolectric.buildActivity(OnTheRunActivity.class).setup();
		OnTheRunActivity.unitySetIngame(true);
		OnTheRunActivity.unityShowInterstitial();
		// unitySetIngame(true) holds the interstitial back; once the flag is false, it shows.
		assertFalse(logs("Chartboost").contains("interstitial shown Preloader"));

		OnTheRunActivity.unitySetIngame(false);
		OnTheRunActivity.unityShowInterstitial();
		assertTrue(logs("Chartboost").contains("interstitial shown Preloader"));
		// This closes the shown interstitial, whose state the Chartboost stub keeps in a static
		// field, so that it doesn't carry into later tests.
		OnTheRunActivity.unityBackPressed();
	}

	@Test
	public void backPressClosesInterstitialInsteadOfUnity()
	{
		Robolectric.buildActivity(OnTheRunActivity.class).setup();
		OnTheRunActivity.unityShowInterstitial();

		// While an interstitial is open, the back press goes to Chartboost, which closes it, and
		// the call returns false; with nothing open it returns true, leaving the press to Unity.
		assertFalse(OnTheRunActivity.unityBackPressed());
		assertTrue(logs("Chartboost").contains("interstitial closed Preloader"));
		assertTrue(OnTheRunActivity.unityBackPressed());
	}

	@Test
	public void rewardedVideoTellsUnityOnceWatched()
	{
		Robolectric.buildActivity(OnTheRunActivity.class).setup();
		assertTrue(OnTheRunActivity.IsFlurryAdAvailable());

		// Watching the ad sends onFlurryVideoAdWatched to Unity exactly once. The ad is then
		// spent, so a second request sends nothing more.
		OnTheRunActivity.RequestFlurryAd();
		assertEquals(1, logs("Unity").size());
		assertEquals("__dispatcher.dispatch: onFlurryVideoAdWatched", logs("Unity").get(0));
		assertFalse(OnTheRunActivity.IsFlurryAdAvailable());

		OnTheRunActivity.RequestFlurryAd();
		assertEquals(1, logs("Unity").size());
	}
}
