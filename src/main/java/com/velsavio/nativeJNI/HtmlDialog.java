/*
 * Shows an HTML string in a WebView that fills a dialog, and reports to one listener: onComplete
 * when the page finishes loading, onError on a load error, and onCancel when the dialog is
 * cancelled. The cancel hook is set in the constructor, but the WebView and its client are only
 * built in onCreate, so page callbacks can start only once the dialog is shown.
 */
package com.velsavio.nativeJNI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog that shows an HTML page in a WebView filling it. The listener is told when the page
 * has loaded, when loading fails and when the dialog is cancelled.
 */
public class HtmlDialog extends Dialog
{
	public interface HtmlDialogListener
	{
		void onComplete();
		void onError();
		void onCancel();
	}

	private final String htmlContent;
	private final HtmlDialogListener listener;

	/**
	 * All three hooks call the listener with no null check, so a null listener throws when the
	 * first event arrives.
	 */
	public HtmlDialog(Context context, String htmlContent, int theme, final HtmlDialogListener listener)
	{
		super(context, theme);
		this.htmlContent = htmlContent;
		this.listener = listener;
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				listener.onCancel();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				listener.onComplete();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				listener.onError();
			}
		});
		// The string itself is loaded as UTF-8 HTML with no base or history URL; onPageFinished
		// and onReceivedError come from this load.
		webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
