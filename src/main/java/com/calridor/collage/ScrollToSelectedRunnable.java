/*
 * Posted with a delay, it scrolls the strip of picked images right by the strip's full width,
 * bringing its latest tiles into view; HorizontalScrollView clamps the scroll at the end.
 */
package com.calridor.collage;

import android.widget.HorizontalScrollView;

class ScrollToSelectedRunnable implements Runnable {
    final GalleryActivity2 activity;
    private final HorizontalScrollView view;

    ScrollToSelectedRunnable(GalleryActivity2 activity, HorizontalScrollView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        int width = this.activity.selectedContainer.getWidth();
        this.view.scrollBy(width, 0);
    }
}
