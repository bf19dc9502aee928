/*
 * Single-method callback invoked with no arguments when some operation completes.
 */
package com.cyvatro.selnerix.utility;

public interface ActionCallback {
	public void onComplete();
}
