/*
 * Turns ad-load outcomes into actions on VservServiceManager. A failure or no fill finishes the
 * manager. On success the ad is stored, any ad still refreshing is stopped and cleared, and the
 * new ad is overlaid on the manager's overlayContext.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import com.cydebex.anjaan.mobi.vserv.android.ads.AdLoadCallback;
import com.cydebex.anjaan.mobi.vserv.android.ads.VservAd;

final class AdLoadListener implements AdLoadCallback {
	private VservServiceManager serviceManager;

	AdLoadListener(VservServiceManager serviceManager) {
		super();
		this.serviceManager = serviceManager;
	}

	@Override
	public final void onLoadFailure() {
		this.serviceManager.finish();
	}

	@Override
	public final void onLoadSuccess(VservAd vservAd) {
		this.serviceManager.loadedAd = vservAd;
		if (this.serviceManager.refreshingAd != null) {
			this.serviceManager.refreshingAd.stopRefresh();
			this.serviceManager.setRefreshingAd(null);
		}
		// The callback may pass null, in which case nothing is overlaid and the manager is not
		// finished.
		if(this.serviceManager.loadedAd != null)
			this.serviceManager.loadedAd.overlay(this.serviceManager.overlayContext);
	}

	@Override
	public final void onNoFill() {
		this.serviceManager.finish();
	}

}
