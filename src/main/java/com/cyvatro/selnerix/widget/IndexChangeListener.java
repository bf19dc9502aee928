/*
 * Callback that receives the new index after a selection change.
 */
package com.cyvatro.selnerix.widget;

public interface IndexChangeListener {
  void onIndexChanged(int newIndex);
}
