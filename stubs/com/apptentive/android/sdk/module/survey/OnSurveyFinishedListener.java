/*
 * Stand-in for the survey SDK's listener: the SDK is served only as an aar
 * that needs registries not reachable here.
 */
package com.apptentive.android.sdk.module.survey;

public interface OnSurveyFinishedListener {

	void onSurveyFinished(boolean completed);
}
