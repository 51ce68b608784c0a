/*
 * Dialog button handler that dismisses the dialog and then finishes VservServiceManager, for
 * whichever button was pressed.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
	private VservServiceManager serviceManager;

	FinishDialogListener(VservServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.serviceManager.finish();
	}
}
