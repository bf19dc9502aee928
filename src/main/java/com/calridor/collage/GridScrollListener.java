/*
 * Drives thumbnail preloading from scrolling of the folder list. When the list comes to rest, the
 * gallery loads everything visible. While it moves, covers up to one screenful beyond the leading
 * edge are preloaded.
 */
package com.calridor.collage;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
    final GalleryActivity2 activity;
    private int previousFirstVisible;

    GridScrollListener(GalleryActivity2 activity) {
        this.activity = activity;
        this.previousFirstVisible = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0: the list came to rest
        if (scrollState == 0) {
            this.activity.refreshVisibleThumbnails();
        }
    }

    // Preloads folder covers ahead of the scroll direction.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Acts only when the first visible row changes, so scroll events within one row do
        // nothing.
        if (previousFirstVisible != firstVisibleItem) {
            boolean scrollingUp = firstVisibleItem < previousFirstVisible;
            previousFirstVisible = firstVisibleItem;
            int start;
            int end;
            if (scrollingUp) {
                // With first row 10 and 5 visible, scrolling up loads 0–10, while scrolling down
                // loads 15–20, clipped to the last item.
                start = Math.max(firstVisibleItem - visibleItemCount * 2, 0);
                end = firstVisibleItem;
            } else {
                start = firstVisibleItem + visibleItemCount;
                end = Math.min(firstVisibleItem + visibleItemCount * 2, totalItemCount - 1);
            }

            activity.preloadRange(start, end);
        }
    }
}
