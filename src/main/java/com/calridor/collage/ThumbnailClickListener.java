/*
 * Grid item handler: it finds the selected folder, takes the image at the tapped position from
 * that folder's list in itemsByFolder, adds it with its thumbnail to the strip, then refreshes the
 * confirm button.
 */
package com.calridor.collage;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {
    final GalleryActivity2 activity;

    ThumbnailClickListener(GalleryActivity2 activity) {
        this.activity = activity;
    }

    // Adds the tapped image of the selected folder to the strip.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FolderEntry folder = this.activity.folders.get(this.activity.selectedIndex);
        // position indexes the folder's list, so the grid has to show that list in the same order.
        ImageItem item = this.activity.itemsByFolder.get(folder.getBucketId()).get(position);
        this.activity.addSelectedItem(item, item.getThumbnail());
        this.activity.updateConfirmButton();
    }
}
