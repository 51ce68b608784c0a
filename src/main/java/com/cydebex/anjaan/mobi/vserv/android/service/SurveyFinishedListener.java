/*
 * Survey-finished callback that uses neither the manager passed in nor the completed flag; it does
 * nothing.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;

final class SurveyFinishedListener implements OnSurveyFinishedListener {

	SurveyFinishedListener(VservServiceManager serviceManager){
	}

	@Override
	public void onSurveyFinished(boolean completed) {

	}

}
