// Stand-in for the Flurry ad service, which can't be had here: a fetch makes a space's ad ready at
// once, with no ad behind it; displaying it plays the video through to the end and spends it.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class FlurryAds
{
	private static final Set<String> readySpaces = new HashSet<String>();
	private static FlurryAdListener listener;

	public static void setAdListener(FlurryAdListener adListener)
	{
		listener = adListener;
	}

	public static void enableTestAds(boolean enabled)
	{
		Log.i("Flurry", "test ads " + enabled);
	}

	public static void fetchAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size)
	{
		readySpaces.add(adSpace);
		if (listener != null)
			listener.spaceDidReceiveAd(adSpace);
	}

	public static boolean isAdReady(String adSpace)
	{
		return readySpaces.contains(adSpace);
	}

	public static void displayAd(Context context, String adSpace, ViewGroup viewGroup)
	{
		if (!readySpaces.contains(adSpace) || (listener != null && !listener.shouldDisplayAd(adSpace, FlurryAdType.VIDEO_TAKEOVER)))
			return;
		readySpaces.remove(adSpace);
		Log.i("Flurry", "ad shown " + adSpace);
		if (listener != null)
		{
			listener.onAdOpened(adSpace);
			listener.onVideoCompleted(adSpace);
			listener.onAdClosed(adSpace);
		}
	}

	public static void removeAd(Context context, String adSpace, ViewGroup viewGroup)
	{
		readySpaces.remove(adSpace);
	}
}
