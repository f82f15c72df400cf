/*
 * Robolectric tests for the game's dialogs: the HTML dialog opened through OnTheRunActivity and
 * its listener hooks, and the alerts from AlertDialogBindings, whose button presses reach Unity as
 * logged messages. Each test first builds and starts an OnTheRunActivity. The helpers read the
 * Unity log, take the WebView out of a shown dialog, and click an alert button and then drain the
 * main looper, so that posted work finishes before anything is asserted.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velsavio.nativeJNI.HtmlDialog;
import com.velsavio.ontherun.OnTheRunActivity;
import com.velsavio.ontherun.OnTheRunActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	OnTheRunActivity activity;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(OnTheRunActivity.class).setup().get();
	}

	/**
	 * The UnityPlayer stub logs each message as "object.method: message" under the tag "Unity",
	 * which is the form the expected strings below match.
	 */
	static List<String> unityGot()
	{
		return OnTheRunActivityTest.logs("Unity");
	}

	/**
	 * The content frame's first child is the view HtmlDialog.onCreate passed to setContentView, so
	 * this works only after the dialog has been shown and created.
	 */
	static WebView webViewOf(HtmlDialog dialog)
	{
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Idling runs whatever the click posted, such as the dismiss and its listeners, before the
	 * caller checks isShowing or the log.
	 */
	static void press(AlertDialog alert, int which)
	{
		alert.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void htmlDialogShowsPageWithActivityFlags()
	{
		String page = "<html><body><h1>News</h1></body></html>";
		OnTheRunActivity.showHtmlDialog(page);

		HtmlDialog dialog = (HtmlDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView webView = webViewOf(dialog);
		// The dialog's window must carry the same system UI flags as the activity's, whatever
		// those flags are at that moment.
		assertEquals(page, shadowOf(webView).getLastLoadDataWithBaseURL().data);
		int activityFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(activityFlags, dialog.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void htmlDialogTellsItsListener()
	{
		final List<String> told = new ArrayList<String>();
		// Theme 0 makes Dialog fall back to the context's default dialog theme.
		HtmlDialog dialog = new HtmlDialog(activity, "<p>x</p>", 0, new HtmlDialog.HtmlDialogListener()
		{
			public void onComplete() { told.add("complete"); }
			public void onError() { told.add("error"); }
			public void onCancel() { told.add("cancel"); }
		});
		dialog.show();
		WebView webView = webViewOf(dialog);
		// The hooks are called directly because the shadow WebView renders nothing and calls no
		// client callbacks on its own.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "no host", null);
		dialog.cancel();
		// Dialog.cancel delivers its cancel listener through a posted message, so the looper is
		// idled before the order complete, error, cancel is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("complete", "error", "cancel"), told);
	}

	@Test
	public void alertReportsPressedLabelAndClose()
	{
		// The extra labels "No" and "Later" end up on the negative and neutral buttons, as the
		// assertions below check.
		AlertDialogBindings.open("Quit?", "Leave the race?", "Yes", new String[] { "No", "Later" }, 2, 0);

		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Quit?", shadowOf(alert).getTitle());
		assertEquals("Leave the race?", shadowOf(alert).getMessage());
		assertEquals("Yes", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("No", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("Later", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		press(alert, AlertDialog.BUTTON_NEUTRAL);

		assertFalse(alert.isShowing());
		// A press reports the pressed label first and the close as a separate message after it.
		assertEquals(Arrays.asList("__dispatcher.dispatch: alertButtonClicked|Later", "__dispatcher.dispatch: alertPopupDismissed"), unityGot());
	}

	@Test
	public void sendMessageFalseSkipsExactlyOnePress()
	{
		// sendMessage is a static switch. When it is false, the next press sends no label, but the
		// dismiss is still reported and the flag is back to true afterwards, so the second alert's
		// press is reported again.
		AlertDialogBindings.sendMessage = false;
		AlertDialogBindings.open("Quit?", "Leave the race?", "Yes", new String[0], 0, 0);
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("__dispatcher.dispatch: alertPopupDismissed"), unityGot());
		assertTrue(AlertDialogBindings.sendMessage);

		AlertDialogBindings.open("Quit?", "Leave the race?", "Yes", new String[0], 0, 0);
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(unityGot().contains("__dispatcher.dispatch: alertButtonClicked|Yes"));
	}

	@Test
	public void singleButtonAlertClosesSilentlyAndRestoresImmersiveMode()
	{
		// With no extra labels, the negative and neutral buttons are hidden and pressing OK sends
		// nothing to Unity.
		AlertDialogBindings.OpenSingleButtonAlertDialogMessage("Saved", "Your car is saved.", "OK");
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

		// Only the alert's close may bring immersive mode back here, not the activity's listener.
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
		// The flags are cleared and the looper idled before the press, so any immersive bits found
		// afterwards can only have been set by the alert's close.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		shadowOf(Looper.getMainLooper()).idle();
		press(alert, AlertDialog.BUTTON_POSITIVE);

		assertFalse(alert.isShowing());
		assertTrue(unityGot().isEmpty());
		assertEquals(OnTheRunActivityTest.IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & OnTheRunActivityTest.IMMERSIVE);
	}
}
