/*
 * Deletes the image the pager is showing when the user confirms, then schedules a page refresh and
 * closes the viewer once no images remain.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

/**
 * Carry out the deletion of an image from the overlay UI.
 */
class FullImageDeleteConfirmListener implements DialogInterface.OnClickListener {

    FullImageDeleteConfirmListener(FullImageNavigateActivity a) {
        activity = a;
    }

    final FullImageNavigateActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        int currentItem = activity.pager.getCurrentItem();

        activity.adapter.deleteItem(currentItem);
        // Posted so updateCurrentPage runs after this handler has returned, not in the middle of
        // the deletion.
        activity.pager.post(new FullImageDeleteRefreshTask(this));
        if (activity.adapter.getCount() == 0) {
            activity.finish();
        }
    }

}
