package com.cydebex.anjaan.mobi.vserv.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

public class VservAd implements VservConstants {

	private String html;
	private Dialog dialog;

	public VservAd(String html) {
		this.html = html;
	}

	/**
	 * Show the ad over the context; closing it sends the finish broadcast
	 */
	public void overlay(final Context context) {
		WebView webView = new WebView(context);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		// Every call makes a new dialog. stopRefresh acts only on the latest one and needs overlay
		// to have run first.
		dialog = new Dialog(context);
		dialog.setContentView(webView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FINISH));
			}
		});
		dialog.show();
	}

	/**
	 * A newer ad replaces this one: take it down without the finish broadcast
	 */
	public void stopRefresh() {
		// Cleared first, or this dismiss would send ACTION_FINISH and end the screen.
		dialog.setOnDismissListener(null);
		dialog.dismiss();
	}
}
