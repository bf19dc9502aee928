/*
 * Finishes the activity UploadFragment stored in onCreateView, which sets that field just before
 * attaching this listener.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class FinishedClickListener implements View.OnClickListener {
    final UploadFragment fragment;

    FinishedClickListener(UploadFragment uploadFragment) {
        fragment = uploadFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.finish();
    }
}
