// Stand-in for the Unity engine's player, which hosts this plug-in: it holds the current activity
// and logs each message a script would get (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}
