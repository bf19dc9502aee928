package com.cyvatro.selnerix.activity;

/**
 * The analytics helper of the preference listeners; it forwards to
 * BaseActivity.
 */
public class AnalyticsLogger {

	public static void logGAEvent(String screen, String action, String label) {
		BaseActivity.logGAEvent(screen, action, label);
	}
}
