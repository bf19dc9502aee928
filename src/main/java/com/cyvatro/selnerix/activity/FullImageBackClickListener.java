package com.cyvatro.selnerix.activity;

import android.view.View;

/**
 * Make the main "Back" button work from the overlay UI.
 */
class FullImageBackClickListener implements View.OnClickListener {

    FullImageBackClickListener(FullImageNavigateActivity a) {
        activity = a;
    }


    final FullImageNavigateActivity activity;

    /**
     * Goes through onBackPressed so this button acts like the system Back key.
     */
    public void onClick(View v) {

        activity.onBackPressed();

    }

}
