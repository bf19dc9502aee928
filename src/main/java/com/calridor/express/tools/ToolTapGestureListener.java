package com.calridor.express.tools;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A simple tap listener which allows the subclasses to handle the tap event in
 * it's default way.
 */
class ToolTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final BaseTool owner;

    ToolTapGestureListener(BaseTool owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Ignore taps while the tool is not active.
        if (!owner.active)
            return false;
        // For an active tool, the result of handleTap becomes the consumed flag for the tap.
        return owner.handleTap(e);
    }

}
