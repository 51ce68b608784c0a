/*
 * Receives the outcome of one ad request: an ad, a failure, or no fill.
 */
package com.cydebex.anjaan.mobi.vserv.android.ads;

public interface AdLoadCallback {

	void onLoadSuccess(VservAd vservAd);

	void onLoadFailure();

	void onNoFill();
}
