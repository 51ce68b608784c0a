/*
 * Stand-in for the survey SDK: it keeps the listener; no survey service is
 * here, so no survey finishes.
 */
package com.apptentive.android.sdk;

import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;

public class Apptentive {

	private static OnSurveyFinishedListener onSurveyFinishedListener;

	public static void setOnSurveyFinishedListener(OnSurveyFinishedListener listener) {
		onSurveyFinishedListener = listener;
	}
}
