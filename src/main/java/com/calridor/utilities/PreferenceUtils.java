/*
 * Returns the app's default SharedPreferences, or a new Editor on them. Changes made through the
 * editor are saved only after commit or apply.
 */
package com.calridor.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The com.calridor.utilities.PreferenceUtils: the app's default shared
 * preferences (the editor keeps its export.immio.* tokens there).
 */
public class PreferenceUtils {
	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
}
