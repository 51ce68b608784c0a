/*
 * Robolectric tests that drive the ad screen end to end against a MockWebServer. The server
 * answers the ad path for app-1 and the config path whose body is appid=app-1, and returns 404 for
 * anything else. launch builds the activity with appId app-1. settle drains the main looper, joins
 * worker threads, and drains again, so every posted result has been handled before the assertions
 * run. The tests cover showing and closing the ad, no fill, an unreachable server, the offline
 * Retry/Exit dialog, stored config, crash files, the reward result and the install notification
 * URL.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydebex.anjaan.mobi.vserv.android.downloader.VservDownloader;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLEncoder;
import java.nio.file.Files;

import mobi.vserv.android.SmartRewardManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

	static final String AD = "<html><body>An ad</body></html>";
	/**
	 * configIsStored expects key 117 to be stored as true for status enabled, and adposition " 3"
	 * to be stored as the int 3, so the leading space must not stop the parse.
	 */
	static final String CONFIG = "{\"status\":\"ok\",\"info\":{\"117\":{\"status\":\"enabled\",\"adposition\":\" 3\"}}}";

	private MockWebServer server;

	/**
	 * The stand-in ad server on port 80 of this machine
	 */
	static MockWebServer serve(final String ad, final String config) throws Exception {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// This is an exact path match: the query must be appid=app-1, the appId that
				// launch passes.
				if (request.getPath().equals("/services/ooaa/getAd.php?appid=app-1")) {
					return new MockResponse().setBody(ad);
				}
				if (request.getPath().equals("/services/ooaa/getConfig.php") && request.getBody().readUtf8().equals("appid=app-1")) {
					return new MockResponse().setBody(config);
				}
				return new MockResponse().setResponseCode(404);
			}
		});
		// Port 80 must be free and bindable on the machine running the tests.
		server.start(80);
		return server;
	}

	static VservServiceManager launch() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VservServiceManager.class).putExtra("appId", "app-1");
		// setup() takes the activity through onCreate to resumed, which starts the ad and config
		// threads.
		VservServiceManager screen = Robolectric.buildActivity(VservServiceManager.class, intent).setup().get();
		settle();
		return screen;
	}

	/**
	 * Let the project's threads end and the main thread handle what they posted
	 */
	static void settle() throws Exception {
		// The first idle runs tasks already queued. The joins wait for the worker threads, which
		// post their results to the main looper, and the second idle runs those posts.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matching on the class name picks up the anonymous Thread subclasses in this
			// project's packages, such as the one in VservAdController.loadAd, and skips the
			// runner's own threads.
			if (thread.getClass().getName().startsWith("com.cydebex")) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String shownAd() {
		// Reads the markup from the WebView that VservAd.overlay set as the newest dialog's
		// content. If the newest dialog is not an ad, the cast or lookup fails.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Make the given network the active one; returns the one that was
	 */
	static NetworkInfo setNetwork(NetworkInfo networkInfo) {
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = connectivityManager.getActiveNetworkInfo();
		// Passing null makes isNetworkAvailable report offline.
		shadowOf(connectivityManager).setActiveNetworkInfo(networkInfo);
		return active;
	}

	@After
	public void tearDown() throws Exception {
		// Tests that never start a server, such as unreachableServerEndsTheScreen, leave this
		// field null.
		if (server != null) {
			server.shutdown();
		}
	}

	@Test
	public void adIsShownAndClosingItEndsTheScreen() throws Exception {
		server = serve(AD, CONFIG);
		VservServiceManager screen = launch();
		assertEquals(AD, shownAd());
		// Dismissing the dialog sends the finish broadcast, and the idle lets it be delivered
		// before the check.
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noFillEndsTheScreen() throws Exception {
		// An empty body trims to length 0 and so is treated as no fill.
		server = serve("", CONFIG);
		assertTrue(launch().isFinishing());
	}

	@Test
	public void unreachableServerEndsTheScreen() throws Exception {
		// With no server started, the ad request fails and is reported as a load failure.
		assertTrue(launch().isFinishing());
	}

	@Test
	public void retryShowsTheDialogAgainWhileOfflineAndTheAdOnceOnline() throws Exception {
		server = serve(AD, CONFIG);
		// Goes offline before launch and keeps the previous network so it can be restored later.
		NetworkInfo online = setNetwork(null);
		launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// Retry while offline must build a new dialog rather than reuse the first one.
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		setNetwork(online);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(AD, shownAd());
	}

	@Test
	public void exitEndsTheScreen() throws Exception {
		setNetwork(null);
		VservServiceManager screen = launch();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void configIsStored() throws Exception {
		server = serve(AD, CONFIG);
		SharedPreferences configPref = launch().getSharedPreferences("get_config_prefrence", Context.MODE_PRIVATE);
		assertTrue(configPref.getBoolean("117", false));
		assertEquals(3, configPref.getInt("adposition", 0));
	}

	@Test
	public void configIsNotStoredWhenStatusIsNotOk() throws Exception {
		server = serve(AD, CONFIG.replace("\"ok\"", "\"fail\""));
		assertTrue(launch().getSharedPreferences("get_config_prefrence", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void uncaughtExceptionLeavesASavedCrashWithTheDeviceIdAsUser() throws Exception {
		server = serve(AD, CONFIG);
		// The id is set before launch, and the test expects it to be the content of the saved
		// .user file.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		VservServiceManager screen = launch();
		Thread thread = new Thread() {
			@Override
			public void run() {
				throw new IllegalStateException("crash");
			}
		};
		// Nothing catches this thread's exception, so it reaches the crash handling registered in
		// onCreate. The test expects that handling to write a .user file and a .stacktrace file
		// with the same base name.
		thread.start();
		thread.join();
		File[] users = screen.getFilesDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".user");
			}
		});
		// users[0] needs at least one .user file to exist, and that file must hold exactly the
		// device id.
		assertEquals("device-1", new String(Files.readAllBytes(users[0].toPath()), "UTF-8"));
		assertTrue(new File(users[0].getPath().replace(".user", ".stacktrace")).exists());
	}

	@Test
	public void completedRewardEndsTheScreenWithResultOk() throws Exception {
		server = serve(AD, CONFIG);
		VservServiceManager screen = launch();
		// Fires the reward listener registered in onCreate directly, and the screen must then end
		// with RESULT_OK.
		SmartRewardManager.completeReward();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void installNotificationArrivesWithTheTemplateFilled() throws Exception {
		server = serve(AD, CONFIG);
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// A template of one space gives no URL to call. Together with the final request count of
		// 1, this checks that it sends nothing.
		new VservDownloader(context, " ").sendInstallNotification();
		new VservDownloader(context, "http://a.vserv.mobi/n?a=<actiontype>&c=<csecs>&t=<tdur>&mn=<mn>&ua=<useragent>&m=<model>&p=<platform>&k=<platformuniquekey>&aid=<aid>").sendInstallNotification();
		settle();
		RecordedRequest request = server.takeRequest();
		String userAgent = new WebView(context).getSettings().getUserAgentString();
		// The expected fill is: actiontype d, csecs and tdur empty, mn Anjaan, the URL-encoded
		// WebView user agent, model robolectric, platform AN, and the device id for both
		// platformuniquekey and aid.
		assertEquals("/n?a=d&c=&t=&mn=Anjaan&ua=" + URLEncoder.encode(userAgent, "UTF-8") + "&m=robolectric&p=AN&k=device-1&aid=device-1", request.getPath());
		// The header carries the default user agent without URL encoding.
		assertEquals(WebSettings.getDefaultUserAgent(context), request.getHeader("User-Agent"));
		assertEquals(1, server.getRequestCount());
	}
}
