/*
 * Import callback that appends all imported files to the comment's file list, keeping earlier
 * attachments, then has the activity refresh its attachment display.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.ImportCallback;

import java.util.List;

class SendCommentFilesListener implements ImportCallback {
	final SendCommentActivity activity;

	SendCommentFilesListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onImagesImported(List<FileInfo> items) {
        activity.commentData.getFiles().addAll(items);
        activity.refreshAttachments();
    }
}
