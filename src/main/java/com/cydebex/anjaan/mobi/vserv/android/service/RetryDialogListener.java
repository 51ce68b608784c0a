/*
 * Retry button handler that dismisses the dialog and reloads the ad through the manager when the
 * network is available. Otherwise it shows the stored builder's dialog again, so each retry
 * without a connection brings the same prompt back.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	private VservServiceManager serviceManager;
	private final AlertDialog.Builder dialogBuilder;

	RetryDialogListener(VservServiceManager serviceManager, AlertDialog.Builder dialogBuilder) {
		this.serviceManager = serviceManager;
		this.dialogBuilder = dialogBuilder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (this.serviceManager.isNetworkAvailable()) {
			this.serviceManager.loadAd();

		} else {
			this.dialogBuilder.show();
		}
	}
}
