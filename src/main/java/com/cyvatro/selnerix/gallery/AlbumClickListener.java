/*
 * Handles taps in the album grid. When a different album is tapped, it records the position in the
 * adapter, moves the highlight to the tapped cell, and replaces the image grid's adapter with an
 * AlbumImageAdapter for that album and the activity's selected media ids.
 */
package com.cyvatro.selnerix.gallery;

import android.view.View;
import android.widget.AdapterView;

class AlbumClickListener implements AdapterView.OnItemClickListener {
    final GalleryActivity activity;
    private int lastPosition;

    AlbumClickListener(GalleryActivity activity) {
        this.activity = activity;
        lastPosition = 0;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // lastPosition starts at 0, so tapping the first album before any other does nothing, and
        // repeated taps on the current album are ignored.
        if (lastPosition != position) {
            activity.albumAdapter.setSelectedPosition(position);
            // Only the AdapterView's current child views are cleared.
            for (int i = 0; i < adapterView.getChildCount(); i++) {
                View child = adapterView.getChildAt(i);
                if (child instanceof AlbumCell) {
                    ((AlbumCell) child).setIsHighLight(false);
                }
            }
            if (view instanceof AlbumCell) {
                ((AlbumCell) view).setIsHighLight(true);
            }
            lastPosition = position;
            AlbumImageAdapter adapter = new AlbumImageAdapter((Album) activity.albumAdapter.getItem(position),
                    activity.getSelectedMediaIds());
            activity.albumView.setAdapter(adapter);
            // The redraw is posted to the task handler, so it runs after this adapter swap has
            // returned.
            activity.getTaskHandler().post(new InvalidateRunnable(this));
        }
    }
}
