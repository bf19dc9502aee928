package com.cyvatro.selnerix.activity;

import android.view.View;

/**
 * Use the annotation client to save the annotations when clicked.
 */
class AnnotationDoneClickListener implements View.OnClickListener {

    AnnotationDoneClickListener(AnnotationActivity a) {
        activity = a;
    }

    final AnnotationActivity activity;

    /**
     * Saving is left entirely to returnResult.
     */
    @Override
    public void onClick(View v) {
        activity.returnResult();
    }

}
