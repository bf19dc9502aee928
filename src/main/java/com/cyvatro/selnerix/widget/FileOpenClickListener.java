/*
 * On click, passes this listener's FileInfo and the owning AttachedFilesView's context to
 * Util.openExternalFile. One listener is made per file.
 */
package com.cyvatro.selnerix.widget;

import android.view.View;

import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.android.stupid.Util;

class FileOpenClickListener implements View.OnClickListener {
    final AttachedFilesView owner;
    private final FileInfo fileInfo;

    FileOpenClickListener(AttachedFilesView parent, FileInfo file) {
	owner = parent;
	fileInfo = file;
    }

    @Override
    public void onClick(View v) {
	Util.openExternalFile(owner.getContext(), fileInfo);
    }

}
