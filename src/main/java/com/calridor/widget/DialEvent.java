/*
 * Declares one callback, onTouchReleased, for a dial's listener to implement.
 */
package com.calridor.widget;

/**
 * What a dial passes to its DialListener when a drag starts or ends.
 */
public interface DialEvent {
	void onTouchReleased();
}
