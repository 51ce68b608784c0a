package com.cydebex.anjaan.mobi.vserv.android.service;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the ad screen with an appId against the stand-in ad
 * server on this machine and prints the ad's markup that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Binds port 80 through serve, so this fails while another process holds the port.
		MockWebServer server = AdScreenTest.serve("<html><body><h1>Anjaan</h1><p>An ad from the stand-in ad server</p></body></html>", AdScreenTest.CONFIG);
		try {
			AdScreenTest.launch();
			System.out.println("The ad screen shows: " + AdScreenTest.shownAd());
		} finally {
			server.shutdown();
		}
	}
}
