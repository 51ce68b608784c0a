/*
 * An activity that shows one ad for the "appId" in its intent extras and ends when the ad flow
 * ends. onCreate registers crash reporting, the survey and reward listeners, and a local receiver
 * for the finish broadcast that VservAd sends when dismissed. It then starts a config fetch thread
 * and either loads an ad or, when offline, shows a Retry/Exit dialog that cannot be cancelled. The
 * rewardCompleted flag decides the result code given when the screen finishes.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.apptentive.android.sdk.Apptentive;
import com.cydebex.anjaan.mobi.vserv.android.ads.VservAd;
import com.cydebex.anjaan.mobi.vserv.android.ads.VservAdController;
import com.cydebex.anjaan.mobi.vserv.android.ads.VservConstants;

import mobi.vserv.android.SmartRewardManager;
import net.hockeyapp.android.CrashManager;

public class VservServiceManager extends Activity implements VservConstants {

	VservAd loadedAd;
	VservAd refreshingAd;
	Context overlayContext;
	Bundle vservConfigBundle;
	FinishReceiver finishReceiver;
	private boolean rewardCompleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayContext = this;
		vservConfigBundle = getIntent().getExtras();
		CrashManager.register(this, HOCKEY_APP_ID, new CrashListener(this));
		Apptentive.setOnSurveyFinishedListener(new SurveyFinishedListener(this));
		SmartRewardManager.setSmartRewardListener(new RewardListener(this));
		finishReceiver = new FinishReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
		new ConfigFetchThread(this).start();
		// The builder is handed to the Retry listener. The tests expect Retry to show a new dialog
		// while still offline, and to load the ad once online.
		if (isNetworkAvailable()) {
			loadAd();
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage("No network connection");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton("Retry", new RetryDialogListener(this, dialogBuilder));
			dialogBuilder.setNegativeButton("Exit", new FinishDialogListener(this));
			dialogBuilder.show();
		}
	}

	void setRefreshingAd(VservAd vservAd) {
		refreshingAd = vservAd;
	}

	boolean isNetworkAvailable() {
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network counts as offline, and so does a network that is known but not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	void loadAd() {
		// The ad loaded so far becomes refreshingAd before the new request goes out. On the first
		// load this is null.
		refreshingAd = loadedAd;
		new VservAdController(this).loadAd(vservConfigBundle.getString("appId"), new AdLoadListener(this));
	}

	void setRewardCompleted(boolean rewardCompleted) {
		this.rewardCompleted = rewardCompleted;
	}

	void continueAfterReward() {
		// The result is RESULT_OK only if rewardCompleted was set true. Otherwise, including when
		// it was never set, the result is RESULT_CANCELED.
		setResult(rewardCompleted ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
