/*
 * Sets the done menu item's title to the strip's child count, so it reads "3" when three
 * thumbnails are shown. Nothing happens until the menu exists and contains that item.
 */
package com.cyvatro.selnerix.gallery;

import com.cyvatro.selnerix.R;

class UpdateDoneTitleRunnable implements Runnable {
    final GalleryActivity activity;
    UpdateDoneTitleRunnable(GalleryActivity a) {
        this.activity=a;
    }

    @Override
    public void run() {
        if (activity.menu!=null && activity.menu.findItem(R.id.menu_done)!=null) {
            activity.menu.findItem(R.id.menu_done).setTitle(String.valueOf(activity.selectedList.getChildCount()));
        }
    }
}
