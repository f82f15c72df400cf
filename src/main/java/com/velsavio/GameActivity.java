package com.velsavio;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's base activity. Unity's player activity makes it UnityPlayer.currentActivity.
 */
public class GameActivity extends UnityPlayerActivity
{
	/**
	 * Hides the system bars in sticky immersive mode. The flags exist from API 19, so callers
	 * check the version first.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void SetImmersiveModeFlag()
	{
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
