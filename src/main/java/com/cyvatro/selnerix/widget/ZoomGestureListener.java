/*
 * Handles the taps that ZoomImageView's GestureDetector recognizes. Confirmed single taps go to
 * the view's single-tap listener. A double tap toggles between the fitted view and 4x zoom: it
 * sets the animation fields and invalidates the view, and onDraw then plays the animation.
 */
package com.cyvatro.selnerix.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
  final ZoomImageView view;

  ZoomGestureListener(final ZoomImageView view) {
    this.view = view;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    return view.handleSingleTap();
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    view.onToolTouch(e);
    view.startScale = view.getScale(view.userMatrix);
    view.animStartTime = System.currentTimeMillis();

    if (view.startScale <= 1.0f) {
      view.targetScale = 4.0f;
      view.setPivot(e);
    }
    else {
      view.targetScale = 1.0f;
      view.zoomCenterX = view.displayRect.centerX();
      view.zoomCenterY = view.displayRect.centerY();
    }

    view.animating = true;
    view.invalidate();

    return true;
  }
}
