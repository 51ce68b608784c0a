/*
 * Crash-report listener that always agrees to send found crashes. It uses the device's ANDROID_ID
 * as the user id and attaches as the description the logcat lines written under the crash
 * library's tag.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.hockeyapp.android.CrashManagerListener;

final class CrashListener extends CrashManagerListener {
	private VservServiceManager serviceManager;

	CrashListener(VservServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	public final String getDescription() {
		String description = "";
		Process process = null;
		try {
			// The -d flag dumps the current log and exits, so the read loop reaches end of stream.
			// The filter keeps debug-and-above lines of the one tag, and *:S silences all others.
			process = Runtime.getRuntime().exec("logcat -d HockeyApp:D *:S");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line);
				// readLine strips line breaks, so they are put back between lines.
				builder.append(System.getProperty("line.separator"));
			}
			reader.close();
			// The description is set only after a full read, so an IOException returns the empty
			// string.
			description = builder.toString();
		} catch (IOException e) {
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return description;
	}

	public final String getUserID() {
		return Settings.Secure.getString(this.serviceManager.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public final boolean onCrashesFound() {
		return true;
	}

	public final void onCrashesNotSent() {
	}

	public final void onCrashesSent() {
	}
}
