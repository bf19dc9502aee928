// Stand-in for com.facebook.Settings (Facebook Android SDK 3.x); logging behaviours are ignored.
package com.facebook;

public final class Settings {

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
