package com.cyvatro.selnerix.activity;

/**
 * The analytics helper of the comment uploader; it forwards to
 * BaseActivity.
 */
public class Analytics {

	public static void logGAEvent(String screen, String action, String label) {
		BaseActivity.logGAEvent(screen, action, label);
	}
}
