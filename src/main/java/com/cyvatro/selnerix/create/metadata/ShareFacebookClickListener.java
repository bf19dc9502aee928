/*
 * Shares a published instructable to Facebook. It stores the instructable in ShareUtil, logs an
 * analytics event, then starts AuthenticatorActivity with auth type 3.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.utility.ShareUtil;
import com.selnerix.android.AuthenticatorActivity;

class ShareFacebookClickListener implements View.OnClickListener {
    final UploadFragment fragment;
    private final Instructable ible;

    ShareFacebookClickListener(UploadFragment uploadFragment, Instructable instructable) {
        fragment = uploadFragment;
        ible = instructable;
    }

    @Override
    public void onClick(View view) {
        // Set before the activity starts, so the instructable is already stored in ShareUtil when
        // AuthenticatorActivity opens.
        ShareUtil.setCurrentInstructable(ible);
        final Intent facebook = new Intent(fragment.getActivity(), AuthenticatorActivity.class);
        facebook.putExtra("app.auth.type", 3);
        CreateActivity.logGAEvent("share created", "method", "Facebook");
        fragment.startActivity(facebook);
    }
}
