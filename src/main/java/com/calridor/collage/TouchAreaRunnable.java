/*
 * Run through View.post once the frame is laid out, it grows the delete button's hit rectangle to
 * the right and downward. It then installs that rectangle as the frame's TouchDelegate, so taps
 * beside the button also reach it.
 */
package com.calridor.collage;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaRunnable implements Runnable {
    final GalleryActivity2 activity;
    private final View view;

    private final int hitWidth;

    private final int hitHeight;
    private final View parentView;

    TouchAreaRunnable(GalleryActivity2 activity, View view, int hitWidth, int hitHeight, View parentView) {
        this.activity = activity;
        this.view = view;
        this.hitWidth = hitWidth;
        this.hitHeight = hitHeight;
        this.parentView = parentView;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        // The hit rectangle is in the parent's coordinates and is valid only after layout; a
        // 160×120 tile grows it by 80 right and 60 down.
        this.view.getHitRect(rect);
        rect.right = rect.right + this.hitWidth;
        rect.bottom = rect.bottom + this.hitHeight;
        TouchDelegate delegate = new TouchDelegate(rect, this.view);
        this.parentView.setTouchDelegate(delegate);
    }
}
