/*
 * Handles the reply to the remote save on the create screen. A false result is reported as not
 * signed in: an error toast is shown and publishing is allowed again. A true result sets the
 * author, fills in a default license, replaces the whole screen with an UploadFragment and starts
 * the upload with the activity and that fragment.
 */
package com.cyvatro.selnerix.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.create.metadata.CreatePublishFragment;
import com.cyvatro.selnerix.create.metadata.UploadFragment;
import com.cyvatro.selnerix.service.UploaderClient;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.androidquery.callback.AjaxStatus;

class RemoteSaveCallback extends BaseRequest {

    final CreateActivity activity;

    private final boolean isPublic;

    private final String[] tags;

    RemoteSaveCallback(final CreateActivity activity, final boolean isPublic, final String[] tags) {
        this.activity = activity;
        this.isPublic = isPublic;
        this.tags = tags;
    }

    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        this.onSaveResult(operation, (Boolean) response, resp);
    }

    public void onSaveResult(final String operation, final Boolean result, final AjaxStatus resp) {
        // result is unboxed directly, so the reply must carry a Boolean.
        if (!result.booleanValue()) {
            LoginHelper.showErrorToast(this.activity, null,
                    this.activity.getString(R.string.error_remote_save_no_login));
            // Resetting the static canPublish flag lets the publish page be used again after this
            // refusal.
            CreatePublishFragment.canPublish = true;
            return;
        }

        this.activity.instructable.setAuthor(LoginHelper.getCurrentUser());
        if (this.activity.instructable.getLicense() == null) {
            // An instructable with no license gets "BY_NC_SA" before upload; an existing license
            // is kept.
            this.activity.instructable.setLicense("BY_NC_SA");
        }

        // show the upload fragment
        FrameLayout content = new FrameLayout(this.activity);
        // The new root carries the id R.id.body so the fragment transaction below has a container
        // to replace into.
        content.setId(R.id.body);
        this.activity.setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UploadFragment f = new UploadFragment();
        f.setPublishing(isPublic);
        this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.body, f).commit();
        (new UploaderClient(this.activity, f)).startUpload(
                this.activity.instructable.getFilename(), this.isPublic, this.tags);
    }

}
