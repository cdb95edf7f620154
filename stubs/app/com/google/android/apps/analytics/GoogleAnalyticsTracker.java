/*
 * Stand-in for the Google Analytics tracker library, which no package registry serves. It sends
 * nothing anywhere: each tracked event is written to the log under the tag GoogleAnalyticsTracker.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	public static final String LOG_TAG = "GoogleAnalyticsTracker";

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(LOG_TAG, accountId + " " + category + " " + action + " " + label + " " + value);
	}

	public boolean dispatch() {
		return true;
	}

	public void stopSession() {
		accountId = null;
	}
}
