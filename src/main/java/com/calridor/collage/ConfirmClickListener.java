/*
 * Passes taps on the confirm button to the gallery's onConfirm, but only while the button is
 * enabled.
 */
package com.calridor.collage;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final GalleryActivity2 activity;

    ConfirmClickListener(GalleryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.isEnabled()) {
            this.activity.onConfirm();
        }
    }
}
