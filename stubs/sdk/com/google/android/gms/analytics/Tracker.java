// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4); sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	/**
	 * The value is dropped; the real tracker keeps it and sends it with later hits.
	 */
	public void set(String key, String value) {
	}

	public void send(Map<String, String> params) {
	}
}
