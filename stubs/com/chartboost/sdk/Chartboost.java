// Stand-in for the Chartboost ad service, which can't be had here: it logs each call (tag
// "Chartboost") and "shows" an interstitial, with no ad behind it, when the delegate allows it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost
{
	private static final String TAG = "Chartboost";
	private static ChartboostDelegate delegate;
	private static String shownLocation;

	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		Log.i(TAG, "startWithAppId " + appId + " " + appSignature);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate)
	{
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
	public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
	public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	public static void showInterstitial(String location)
	{
		if (delegate != null && !delegate.shouldDisplayInterstitial(location))
		{
			Log.i(TAG, "interstitial refused " + location);
			return;
		}
		shownLocation = location;
		Log.i(TAG, "interstitial shown " + location);
		if (delegate != null)
			delegate.didDisplayInterstitial(location);
	}

	/** Closes a shown interstitial and says whether there was one. */
	public static boolean onBackPressed()
	{
		if (shownLocation == null)
			return false;
		String location = shownLocation;
		shownLocation = null;
		Log.i(TAG, "interstitial closed " + location);
		if (delegate != null)
			delegate.didCloseInterstitial(location);
		return true;
	}
}
