/*
 * Callbacks that report when a dial drag begins and ends.
 */
package com.calridor.widget;

public interface DialListener {
	public void onDragStart(DialEvent evt);
	public void onDragEnd(DialEvent evt);
}
