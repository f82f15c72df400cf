/*
 * Shows native alert dialogs over the Unity activity, always building them on the UI thread. open
 * builds a dialog with a main button and extra buttons and keeps it in mAlertDialog. A click then
 * reports the pressed button's label to the Unity object "__dispatcher", and a separate message is
 * sent when the dialog goes away. OpenSingleButtonAlertDialogMessage shows a one-button notice
 * that reports nothing to Unity and restores immersive mode on dismiss. Both methods copy the
 * activity's system UI flags onto the dialog after showing it.
 */
package com.velsavio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class AlertDialogBindings
{
	/**
	 * When false, the next button click sends no message and the flag is set back to true, so it
	 * suppresses exactly one click.
	 */
	public static boolean sendMessage = true;
	/**
	 * Set by open and cleared by onButtonClick; it holds only the most recently opened dialog.
	 */
	protected static AlertDialog mAlertDialog = null;
	
	protected static void onButtonClick(int which, int pauseUnity)
	{
		if (sendMessage)
		{
			// Sends "alertButtonClicked|" followed by the label of the pressed button, e.g.
			// "alertButtonClicked|OK"; which is one of the button indices assigned in open.
			UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertButtonClicked|" + mAlertDialog.getButton(which).getText());
		}
		else
		{
			sendMessage = true;
		}
		
		// A dismissal without any click leaves this field set until the next open replaces it.
		mAlertDialog = null;
	}
	
	public static void open(final String title, final String message, final String button, final String[] otherButtons, final int otherButtonsCount, final int pauseUnity)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{	
			@Override
			public void run()
			{
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						AlertDialogBindings.onButtonClick(which, pauseUnity);
					}
				};
				
				// Runs whenever the dialog closes, including after a button click, so Unity
				// receives alertPopupDismissed as well as any click message.
				DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertPopupDismissed");						
					}					
				};
				
				mAlertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
				final AlertDialog	dialog = mAlertDialog;
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setOnDismissListener(dismissListener);
				// All buttons are ADDed, so higher index (position) corresponds to "lower" buttons.
				int i;
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, button, clickListener);
				for ( i = 0; i < otherButtonsCount; i++ )
				{
					// ADDS go from BUTTON_POSITIVE (-1) into BUTTON_NEGATIVE / BUTTON_NEUTRAL
					// Compute negative index for button N by adding 1 to i.
					int index = AlertDialog.BUTTON_POSITIVE - ( i + 1);	// -1 - (i + 1)
					
					// For i = 0 the index is -2, which is BUTTON_NEGATIVE, and for i = 1 it is -3,
					// which is BUTTON_NEUTRAL.
					dialog.setButton(index  , otherButtons[i], clickListener);
				}
				dialog.show();
				// Called after show, so the visible dialog window picks up the activity's current
				// immersive flags.
				CopySystemUIVisibility(dialog);
			}	
		});
	}	
	
	/**
	 * Acts only on API 19 or later; below that the dialog keeps its default system UI. The
	 * listener copies the activity's flags back whenever the dialog's own flags change, e.g. when
	 * the system bars are revealed, so the bars do not stay visible while the dialog is open.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void CopySystemUIVisibility(final AlertDialog dialog)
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
	
	public static void OpenSingleButtonAlertDialogMessage(final String title, final String message, final String buttonPositiveText)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{	
			@Override
			public void run()
			{
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				};
				
				DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
						{
							// The current activity must be a GameActivity here, otherwise the cast
							// throws.
							GameActivity context = (GameActivity) UnityPlayer.currentActivity;
							context.SetImmersiveModeFlag();
						}
					}					
				};
				
				final AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setOnDismissListener(dismissListener);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositiveText, clickListener);
				dialog.show();
				CopySystemUIVisibility(dialog);
			}	
		});
	}	
}
