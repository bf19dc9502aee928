/*
 * Callback that receives the files ImageImportTask imported for a StepFragment: it appends them to
 * the step in their given order, empties the passed list, cleans the step, sends action 248 (and
 * action 10 as well when the app is not in the foreground), then posts a redraw of the image
 * summary.
 */
package com.cyvatro.selnerix.create.metadata;

import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.ImportCallback;

import java.util.List;

class FileImportHandler implements ImportCallback {
    final StepFragment fragment;

    FileImportHandler(StepFragment stepFragment) {
        this.fragment = stepFragment;
    }

    @Override // com.cyvatro.selnerix.utility.ImportCallback
    public void onImagesImported(List<FileInfo> imageFiles) {
        for (int i = 0; i < imageFiles.size(); i++) {
            this.fragment.step.getFiles().add(imageFiles.get(i));
        }
        imageFiles.clear();
        this.fragment.step.clean();
        this.fragment.notifyActivityOnly(248);
        if (!BaseActivity.isAppOnForeground(this.fragment.getActivity())) {
            this.fragment.notifyActivityOnly(10);
        }
        this.fragment.postIfAttached(new UpdateImageViewRunnable(this));
    }
}
