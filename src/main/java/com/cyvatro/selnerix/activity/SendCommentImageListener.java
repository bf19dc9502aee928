package com.cyvatro.selnerix.activity;

import android.content.Intent;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.gallery.SelectionListener;
import com.selnerix.android.stupid.Util;

/**
 * Delegate for selections within the grid of images in SendCommentActivity (e.g. to delete or view an image).
 * Determine whether the user selected a full-size image or a non-image file. In the former case, launch the FullImageNavigateActivity to show
 * it, and in the latter, launch an external app to open the file.
 */
class SendCommentImageListener implements SelectionListener {

    SendCommentImageListener(SendCommentActivity a) {
        activity = a;
    }

    final SendCommentActivity activity;

    /**
     * Selecting an item means delete. The user confirms first, and the position is passed to the
     * confirm listener.
     */
    @Override
    public void onItemSelected(int position) {
        //ask to delete, payload position
        Util.confirm(
                activity,
                activity.getString(R.string.label_delete_image),
                activity.getString(R.string.message_q_delete_image_comment),
                activity.getString(R.string.label_delete), new SendCommentDeleteConfirmListener(this, position),
                activity.getString(R.string.label_cancel), new SendCommentDeleteCancelListener(this));
    }

    /**
     * Deselecting opens the file: images go to the full-screen viewer and other files to an
     * external app.
     */
    @Override
    public void onItemDeselected(int position) {
        FileInfo file = (FileInfo) activity.commentData.getFiles().get(position);
        if (file.getImage()) {
            // indexOf returns the first equal entry, which can differ from position if the list
            // holds duplicates. A result of -1 falls back to the first image.
            int selected = activity.commentData.getFiles().indexOf(file);
            if (selected < 0) {
                selected = 0;
            }
            Intent i = FullImageNavigateActivity.createIntent(activity, activity.commentData.getFiles(), selected, "", true);
            // The viewer is started for a result under request code 4081.
            activity.startActivityForResult(i, 4081);
        } else {
            Util.openExternalFile(activity, file);
        }
    }

    @Override
    public void onStepsCleared() {

    }
}
