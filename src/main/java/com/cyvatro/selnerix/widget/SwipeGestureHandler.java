/*
 * Turns gestures into next and previous steps for listeners. Vertical scroll distances and
 * horizontal fling velocities are each summed in their own accumulator. Once a sum's magnitude
 * passes a third of the screen's short side, its sign picks previous or next, the matching
 * listener is notified, and that sum restarts at zero. A sum carries over between gestures until
 * it triggers.
 */
package com.cyvatro.selnerix.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selnerix.android.SelnerixApp;

public class SwipeGestureHandler extends GestureDetector.SimpleOnGestureListener {
  /**
   * Computed once, when the class loads; for a short side of 1080 it is 360.
   */
  private static final int swipeThreshold = SelnerixApp.getShortSide() / 3;
  private FlingListener flingListener;
  private ScrollListener scrollListener;
  private float scrollDistance;
  private float flingDistance;

  @Override
  public boolean onDown (final MotionEvent e) {
    // Claiming the down event lets the detector go on to report scrolls and flings.
    return true;
  }

  @Override
  public boolean onSingleTapUp (MotionEvent e) {
    return super.onSingleTapUp(e);
  }

  @Override
  public boolean onScroll (MotionEvent e1,
                           MotionEvent e2,
                           float distanceX,
                           float distanceY) {
    if(getScrollListener() == null) {
      return false;
    }

    // distanceY is the previous position minus the current one, so dragging upward adds to the
    // sum: two moves of 200 give 400, which passes 360 and calls next.
    scrollDistance += distanceY;
    if(Math.abs(scrollDistance) > swipeThreshold) {
      if(scrollDistance < 0) {
        notifyScrollPrevious();
      } else {
        notifyScrollNext();
      }
      scrollDistance = 0;
    }

    return true;
  }

  @Override
  public boolean onFling (MotionEvent e1,
                          MotionEvent e2,
                          float velocityX,
                          float velocityY) {

    if(getFlingListener() == null) {
      return false;
    }

    // Velocity is added as it is; a negative velocityX, a leftward fling, pushes toward previous.
    flingDistance += velocityX;
    if(Math.abs(flingDistance) > swipeThreshold) {
      if(flingDistance < 0) {
        notifyFlingPrevious();
      } else {
        notifyFlingNext();
      }
      flingDistance = 0;
    }

    return true;
  }

  /**
************************ NOTIFIERS ****************************
*/
  public void notifyFlingNext() {
    if(getFlingListener() != null) {
      getFlingListener().onNext();
    }
  }

  public void notifyFlingPrevious() {
    if(getFlingListener() != null) {
      getFlingListener().onPrevious();
    }
  }

  public void notifyScrollNext() {
    if(getScrollListener() != null) {
      getScrollListener().onNext();
    }
  }

  public void notifyScrollPrevious() {
    if(getScrollListener() != null) {
      getScrollListener().onPrevious();
    }
  }

  /**
************************ GETTERS/SETTERS ****************************
*/
  public FlingListener getFlingListener() {
    return flingListener;
  }

  public void setFlingListener(final FlingListener flingListener) {
    this.flingListener = flingListener;
  }

  public ScrollListener getScrollListener() {
    return scrollListener;
  }
}
