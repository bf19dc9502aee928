/*
 * Deletes the local files of one removed attachment when run; SendCommentDeleteConfirmListener
 * posts it after taking the entry out of the comment's file list.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.ImageImportHelper;

class SendCommentDeleteTask implements Runnable {

    SendCommentDeleteTask(SendCommentDeleteConfirmListener aa, FileInfo fi) {
        this.outer = aa;
        this.info = fi;
    }

    final SendCommentDeleteConfirmListener outer;
    private final FileInfo info;

    public void run() {
        ImageImportHelper.deleteLocalFiles(info);
    }
}
