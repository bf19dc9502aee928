/*
 * Click handler for a tile's delete icon in GalleryActivity2's selected strip.
 */
package com.calridor.collage;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final GalleryActivity2 activity;

    DeleteClickListener(GalleryActivity2 activity) {
        this.activity = activity;
    }

    // Removes the tile whose delete icon was tapped from the strip, and its item from the list kept in step with it.
    @Override
    public void onClick(View view) {
        // The clicked view's parent is the tile, so its position in the container is also the
        // item's index in selectedItems, and both removals use it.
        int index = this.activity.selectedContainer.indexOfChild((View) view.getParent());
        this.activity.selectedContainer.removeViewAt(index);
        this.activity.selectedItems.remove(index);
        this.activity.updateConfirmButton();
    }
}
