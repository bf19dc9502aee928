package com.calridor.express;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for detecting single or double taps on the {@link ToolImageView}.
 */
class ImageZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ToolImageView imageView;

    ImageZoomGestureListener(ToolImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return imageView.handleSingleTap();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The touch point is adjusted first, so cancelTool below receives the adjusted event.
        imageView.clampTouchPoint(e);

        // This is the scale of the user matrix only; anything above 1.0 counts as zoomed in.
        float scale = imageView.getScale(imageView.userMatrix);

        // Store the current scale and time for the animation.
        imageView.startScale = scale;
        imageView.animStartTime = System.currentTimeMillis();

        // If the image is zoomed beyond it's original size, then double tap
        // will reset it's size with a smooth animation.
        if (!(scale <= 1.0f)) {
            imageView.endScale = 1.0f;

            // Set the translation targets to the center of the content rect,
            // so that when the scale animation stops, the image will be
            // centered.
            imageView.targetX = imageView.contentRect.centerX();
            imageView.targetY = imageView.contentRect.centerY();
        } else {
            // At or below 1x, a double tap zooms to 4x and cancels the tool's handling of this
            // touch.
            imageView.endScale = 4.0f;
            imageView.cancelTool(e);
        }
        // The animation runs from startScale to endScale, timed from animStartTime. The invalidate
        // starts the first frame.
        imageView.animating = true;
        imageView.invalidate();
        return true;
    }

}
