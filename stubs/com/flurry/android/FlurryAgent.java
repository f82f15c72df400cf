// Stand-in for the Flurry analytics agent, which can't be had here: it logs sessions (tag "Flurry").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	public static int getAgentVersion()
	{
		return 0;
	}

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i("Flurry", "session started " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i("Flurry", "session ended");
	}
}
