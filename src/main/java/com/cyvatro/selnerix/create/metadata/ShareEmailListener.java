/*
 * Share-by-email button: it logs a "share created" analytics event with method email, then passes
 * the activity and the held instructable to ShareUtil.shareByEmail.
 */
package com.cyvatro.selnerix.create.metadata;

import android.view.View;

import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.ShareUtil;

class ShareEmailListener implements View.OnClickListener {
    final UploadFragment fragment;
    private final Instructable instructable;

    ShareEmailListener(UploadFragment uploadFragment, Instructable instructable) {
        this.fragment = uploadFragment;
        this.instructable = instructable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Any exception from logging or sharing is swallowed, so a failed share leaves the screen
        // as it was.
        try {
            CreateActivity.logGAEvent("share created", "method", "email");
            ShareUtil.shareByEmail(this.fragment.getActivity(), this.instructable);
        } catch (Exception e) {
        }
    }
}
