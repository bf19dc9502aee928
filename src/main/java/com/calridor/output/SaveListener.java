/*
 * Lets a listener veto a save at a chosen size and hear that a custom size was cancelled.
 */
package com.calridor.output;

/**
 * The com.calridor.output.SaveListener: may veto a save and hears of a
 * cancelled custom size.
 */
public interface SaveListener {
	boolean shouldSave(SaveSizeCalulator.SaveSize size);

	void onSaveCancelled();
}
