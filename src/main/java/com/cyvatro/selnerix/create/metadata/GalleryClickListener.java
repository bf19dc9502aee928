/*
 * Handles the gallery option of the add-photos dialog: when the fragment is attached, it starts
 * GalleryActivity for a result with REQUEST_BROWSE, sends action 3857 and dismisses the dialog.
 */
package com.cyvatro.selnerix.create.metadata;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.gallery.GalleryActivity;
import com.selnerix.android.stupid.Util;

class GalleryClickListener implements View.OnClickListener {
    final StepFragment fragment;
    private final Dialog dialog;

    GalleryClickListener(StepFragment stepFragment, Dialog dialog) {
        this.fragment = stepFragment;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.getActivity() != null) {
            Intent browseIntent = new Intent(this.fragment.getActivity(), GalleryActivity.class);
            // StepFragment.onActivityResult matches this request code and imports the URIs
            // returned in the gallery images extra.
            this.fragment.startActivityForResult(browseIntent, StepFragment.REQUEST_BROWSE);
            this.fragment.notifyActivityOnly(3857);
            Util.dismissDialog(this.dialog);
        }
    }
}
