package com.cyvatro.selnerix.activity;

/**
 * Stand-in for the missing analytics helper of the comment uploader; it forwards to
 * BaseActivity.
 */
public class Analytics {

	public static void logGAEvent(String screen, String action, String label) {
		BaseActivity.logGAEvent(screen, action, label);
	}
}
