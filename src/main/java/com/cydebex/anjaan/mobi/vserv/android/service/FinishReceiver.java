/*
 * Broadcast receiver that, on any intent, first unregisters the receiver held in the manager's
 * finishReceiver field from LocalBroadcastManager and then finishes the manager.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.support.v4.content.LocalBroadcastManager;

final class FinishReceiver extends BroadcastReceiver {
	private VservServiceManager serviceManager;

	FinishReceiver(VservServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unregistering before finishing means a repeated broadcast finds no receiver left to
		// call.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(serviceManager.finishReceiver);
		this.serviceManager.finish();
	}
}
