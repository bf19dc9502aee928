// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics v4); the built hit
// is empty, since the Tracker stand-in sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {

		public EventBuilder() {
		}

		/**
		 * The setters discard their values, whereas the real builder keeps them for build() to
		 * return.
		 */
		public EventBuilder setCategory(String category) {
			return this;
		}

		public EventBuilder setAction(String action) {
			return this;
		}

		public EventBuilder setLabel(String label) {
			return this;
		}

		public EventBuilder setAll(Map<String, String> params) {
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
