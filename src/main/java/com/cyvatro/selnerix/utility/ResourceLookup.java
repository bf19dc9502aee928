/*
 * Turns a free-form name into an "error_" string resource key and returns that resource's text
 * from the given context, or the name itself when no such resource exists.
 */
package com.cyvatro.selnerix.utility;

import android.content.Context;
import android.content.res.Resources;

import com.selnerix.android.SelnerixApp;

/**
 * Utility class to handle string resources
 */
public class ResourceLookup {

	public static String getLocalizedString(Context context, String stringName) {
		String key = toErrorKey(stringName);

		String result = getStringOrDefault(context, key, stringName);

		return result;
	}

	public static String getStringOrDefault(Context context, String key, String def) {
		String result = def;

		int resId = getResourceId(context, key);

		// getIdentifier returns 0 when no string resource has that key, so the default is kept.
		if (resId != 0) {
			result = context.getString(resId);
		}

		return result;
	}

	public static int getResourceId(Context context, String key) {
		Resources r = context.getResources();
		String packageName = SelnerixApp.getAppContext().getPackageName();

		int id = r.getIdentifier(key, "string", packageName);

		return id;
	}

	/**
	 * Every non-word character becomes an underscore, so "net.timeout err" gives
	 * "error_net_timeout_err".
	 */
	public static String toErrorKey(String stringName) {
		return "error_" + stringName.replaceAll("[\\W\\.\\s]", "_");
	}

}
