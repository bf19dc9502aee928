/*
 * Forwards clicks on the change-category view, which populateViews wires, to the fragment's
 * notifyActivityOnly with code 5.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

class ChangeCategoryClickListener implements View.OnClickListener {
    final CreatePublishFragment fragment;

    ChangeCategoryClickListener(CreatePublishFragment createPublishFragment) {
        fragment = createPublishFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.notifyActivityOnly(5);
    }
}
