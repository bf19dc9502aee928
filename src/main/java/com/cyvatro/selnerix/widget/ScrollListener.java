/*
 * Receives SwipeGestureHandler's vertical scroll decisions, one method per direction.
 */
package com.cyvatro.selnerix.widget;

public interface ScrollListener {
  void onNext();
  void onPrevious();
}
