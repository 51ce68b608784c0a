/*
 * Fetches ad markup over HTTP and sends notification GETs, both with the default WebView user
 * agent. loadAd makes its request on a new thread and posts the result to a main-looper Handler,
 * so the callback always runs on the main thread.
 */
package com.cydebex.anjaan.mobi.vserv.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.cydebex.anjaan.mobi.vserv.android.service.CustomHTTPClient;

public class VservAdController implements VservConstants {

	private Context context;

	public VservAdController(Context context) {
		this.context = context;
	}

	/**
	 * Ask the ad server for an ad on a thread, answer on the main thread
	 */
	public void loadAd(final String appId, final AdLoadCallback callback) {
		final String userAgent = WebSettings.getDefaultUserAgent(context);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String html = null;
				try {
					html = CustomHTTPClient.executeHttpGet(AD_URL + appId, userAgent);
				} catch (Exception e) {
				}
				final String result = html;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null result, which is what any exception leaves, counts as failure. A
						// body of only whitespace, such as "  ", is no fill. Any other text
						// becomes a VservAd.
						if (result == null) {
							callback.onLoadFailure();
						} else if (result.trim().length() == 0) {
							callback.onNoFill();
						} else {
							callback.onLoadSuccess(new VservAd(result));
						}
					}
				});
			}
		}.start();
	}

	/**
	 * GET the url, again while it fails, at most attempts times
	 */
	public void sendDownloadNotificationToServer(String url, int attempts) {
		String userAgent = WebSettings.getDefaultUserAgent(context);
		// If attempts is 0 or less, nothing is sent. The first GET that returns without throwing
		// ends the loop, and later failures are swallowed silently.
		for (int attempt = 0; attempt < attempts; attempt++) {
			try {
				CustomHTTPClient.executeHttpGet(url, userAgent);
				return;
			} catch (Exception e) {
			}
		}
	}
}
