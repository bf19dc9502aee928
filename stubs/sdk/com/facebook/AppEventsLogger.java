// Stand-in for com.facebook.AppEventsLogger (Facebook Android SDK 3.x); logs nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

	public static void activateApp(Context context) {
	}
}
