/*
 * Share-link button: it logs a "share created" event with method link, then starts the share
 * intent ShareUtil builds for the held instructable.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.ShareUtil;

class ShareLinkListener implements View.OnClickListener {
    final UploadFragment fragment;
    private final Instructable instructable;

    ShareLinkListener(UploadFragment uploadFragment, Instructable instructable) {
        this.fragment = uploadFragment;
        this.instructable = instructable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        CreateActivity.logGAEvent("share created", "method", "link");
        // Nothing is caught here, so the fragment must be attached when the click arrives.
        this.fragment.getActivity().startActivity(ShareUtil.createShareIntent(this.fragment.getActivity(), this.instructable));
    }
}
