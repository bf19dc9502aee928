/*
 * Opens DetailActivity for the fragment's current instructable with argument 1 when the thumbnail
 * is tapped, without saving first.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

import com.cyvatro.selnerix.activity.DetailActivity;

class PreviewClickListener implements View.OnClickListener {
    final CreatePublishFragment fragment;

    PreviewClickListener(CreatePublishFragment createPublishFragment) {
        fragment = createPublishFragment;
    }

    @Override
    public void onClick(View view) {
        DetailActivity.start(fragment.getActivity(), fragment.instructable, 1);
    }
}
