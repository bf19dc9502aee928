/*
 * Confirm button of the delete-image dialog: it removes the file at the captured index from the
 * step, cleans the step, redraws the fragment, sends an action to the activity and then posts
 * deletion of the file on disk.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.DialogInterface;

import com.cyvatro.selnerix.data.FileInfo;

class DeleteImageConfirmListener implements DialogInterface.OnClickListener {
    final StepFragment fragment;
    private final int index;

    DeleteImageConfirmListener(StepFragment stepFragment, int index) {
        this.fragment = stepFragment;
        this.index = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The index was fixed when the dialog opened; if the list has shrunk since then, the click
        // does nothing.
        if (this.index < this.fragment.step.getFiles().size()) {
            // The entry is read before removal so its local files can still be deleted afterwards.
            FileInfo fileInfo = this.fragment.step.getFiles().get(this.index);
            this.fragment.step.getFiles().remove(this.index);
            this.fragment.step.clean();
            this.fragment.updateViews();
            // Removing the first file sends 247 and any other sends 248; e.g. deleting the third
            // file (index 2) sends 248.
            if (this.index == 0) {
                this.fragment.notifyActivityOnly(247);
            } else {
                this.fragment.notifyActivityOnly(248);
            }
            // Deletion on disk is deferred and posted only while the fragment is attached.
            this.fragment.postIfAttached(new DeleteFileRunnable(this, fileInfo));
        }
    }
}
