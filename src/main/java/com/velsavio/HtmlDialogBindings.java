/*
 * Shows an HtmlDialog with the given HTML over the Unity activity on the UI thread and matches its
 * system UI flags to the activity's, as AlertDialogBindings does for alerts. Every dialog shares
 * one DialogListener whose callbacks do nothing, so completion, error and cancel are not reported
 * anywhere.
 */
package com.velsavio;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.velsavio.nativeJNI.HtmlDialog;
import com.unity3d.player.UnityPlayer;

public class HtmlDialogBindings
{
	public static class DialogListener implements HtmlDialog.HtmlDialogListener
	{
		private DialogListener() {}

		/**
		 * Lazily creates the shared instance; it is called only from the UI-thread runnable in
		 * showHtmlDialog.
		 */
		public static DialogListener getInstance()
		{
			if (instance == null)
			{
				instance = new DialogListener();
			}
			return instance;
		}

		public void onComplete()
		{

		}
		public void onError()
		{

		}
		public void onCancel()
		{

		}

		static DialogListener instance = null;
	}

	public static void showHtmlDialog(final String htmlContent)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				HtmlDialog dialog = new HtmlDialog (UnityPlayer.currentActivity, htmlContent, 0, DialogListener.getInstance());

				dialog.show();
				CopySystemUIVisibility(dialog);
			}
		});
	}

	/**
	 * Performs the same copy and re-copy of the activity's system UI flags as AlertDialogBindings,
	 * on API 19 or later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void CopySystemUIVisibility(final HtmlDialog dialog)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
			(
					new View.OnSystemUiVisibilityChangeListener()
					{
						@Override
						public void onSystemUiVisibilityChange(int visibility)
						{
						dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
					}
				}
			);
		}
	}
}
