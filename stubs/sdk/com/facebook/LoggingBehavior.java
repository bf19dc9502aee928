// Stand-in for com.facebook.LoggingBehavior (Facebook Android SDK 3.x).
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
