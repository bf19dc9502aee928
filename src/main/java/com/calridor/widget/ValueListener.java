/*
 * Callbacks for a value as it changes and once it settles.
 */
package com.calridor.widget;

public interface ValueListener {
	public void onValueChanged(float amount);
	public void onValueSettled(float amount);
}
