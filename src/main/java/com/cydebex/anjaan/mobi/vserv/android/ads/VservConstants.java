package com.cydebex.anjaan.mobi.vserv.android.ads;

public interface VservConstants {

	/**
	 * loadAd appends the app id as is, giving getAd.php?appid=app-1. No port is named, so port 80
	 * is used.
	 */
	String AD_URL = "http://a.vserv.mobi/services/ooaa/getAd.php?appid=";

	String ACTION_FINISH = "com.cydebex.anjaan.mobi.vserv.android.FINISH";

	/**
	 * HockeyApp's app id: a placeholder, the real one is not known
	 */
	String HOCKEY_APP_ID = "00000000000000000000000000000000";
}
