/*
 * Handles taps in the folder list. Tapping a different folder shrinks the previously selected row,
 * enlarges the tapped one and switches the gallery to that folder, which reloads the grid. Tapping
 * the current folder does nothing.
 */
package com.calridor.collage;

import android.view.View;
import android.widget.AdapterView;

class FolderClickListener implements AdapterView.OnItemClickListener {
    final GalleryActivity2 activity;

    FolderClickListener(GalleryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != this.activity.selectedIndex) {
            if (this.activity.selectedView != null) {
                this.activity.setThumbSelected(this.activity.selectedView, false);
            }

            this.activity.setThumbSelected(view, true);
            this.activity.selectedView = view;

            this.activity.setSelectedIndex(position);
        }
    }
}
