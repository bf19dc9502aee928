/*
 * Finishes whatever activity the fragment is attached to when clicked;
 * UploadFragment.showPublished attaches it to the published screen.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final UploadFragment fragment;

    FinishActivityClickListener(UploadFragment uploadFragment) {
        fragment = uploadFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
