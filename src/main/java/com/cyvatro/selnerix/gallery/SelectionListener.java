/*
 * Listener told when the item at an index is selected or deselected, and when steps are cleared.
 */
package com.cyvatro.selnerix.gallery;

public interface SelectionListener {
	void onItemSelected(int index);
	void onItemDeselected(int index);
	void onStepsCleared();
}
