/*
 * Cancel handler for the image-delete dialog: onClick does nothing, so the current image, the file
 * list and the pager stay unchanged.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

/**
 * The user changed their mind; that's OK.
 */
class FullImageDeleteCancelListener implements DialogInterface.OnClickListener {

    FullImageDeleteCancelListener(FullImageNavigateActivity a) {
        activity = a;
    }

    final FullImageNavigateActivity activity;

    public void onClick(DialogInterface dialog, int which) {

    }

}
