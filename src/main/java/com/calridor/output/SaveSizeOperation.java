package com.calridor.output;

import android.content.Context;

/** Identifies operations that affect the memory available for saving. */
public interface SaveSizeOperation {

	/**
	 * Adjusts given calculator budget according to the settings.
	 * @param context Current Activity.
	 * @param budget Size calculator.
	 */
	void adjustBudget(Context context, SaveSizeCalculator budget);

	/**
	 * Number of image copies handled by this operation.
	 * @return Number of copies the operation does.
	 */
	float getCopies();

}
