/*
 * Callback interface for code that reacts to a selected AdapterItem.
 */
package com.selnerix.android;

public interface ItemSelectionListener {
	void onItemSelected(AdapterItem item);
}
