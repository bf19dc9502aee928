/*
 * Consumes long presses on the confirm button by returning true, so the system treats them as
 * handled.
 */
package com.calridor.collage;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    final GalleryActivity2 activity;

    ConsumeLongClickListener(GalleryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
