/*
 * Receives SwipeGestureHandler's fling decisions, one method per direction.
 */
package com.cyvatro.selnerix.widget;

public interface FlingListener {
  void onNext();
  void onPrevious();
}
