// Stand-in for com.facebook.internal.Utility (Facebook Android SDK 3.x); no application id is
// configured.
package com.facebook.internal;

import android.content.Context;

public final class Utility {

	/**
	 * Always null here; the SDK reads the id from the app's manifest meta-data.
	 */
	public static String getMetadataApplicationId(Context context) {
		return null;
	}
}
