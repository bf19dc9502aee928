package com.cyvatro.selnerix.create.metadata;

import android.view.View;

import com.cyvatro.selnerix.activity.CreateActivity;

class PublishClickListener implements View.OnClickListener {
    final CreatePublishFragment fragment;

    PublishClickListener(CreatePublishFragment createPublishFragment) {
        fragment = createPublishFragment;
    }

    @Override
    public void onClick(View view) {
        // This flag is shared with the publish menu item, so the button and the menu together
        // publish at most once per onCreate; a refused publish sets it back.
        if (CreatePublishFragment.canPublish) {
            CreatePublishFragment.canPublish = false;
            // The flag is cleared even when the host isn't a CreateActivity, so later taps do
            // nothing.
            if (fragment.getActivity() instanceof CreateActivity) {
                fragment.notifyActivityOnly(3856);
            }
        }
    }
}
