/*
 * Runnable that DeleteImageConfirmListener posts after removing a file entry from a step; when
 * run, it deletes that FileInfo's local files through ImageImportHelper, after the views have
 * already been redrawn.
 */
package com.cyvatro.selnerix.create.metadata;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.ImageImportHelper;

class DeleteFileRunnable implements Runnable {
    final DeleteImageConfirmListener parent;
    private final FileInfo info;

    DeleteFileRunnable(DeleteImageConfirmListener deleteImageConfirmListener, FileInfo fileInfo) {
        this.parent = deleteImageConfirmListener;
        this.info = fileInfo;
    }

    @Override
    public void run() {
        ImageImportHelper.deleteLocalFiles(this.info);
    }
}
