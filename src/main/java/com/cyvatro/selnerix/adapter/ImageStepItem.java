/*
 * List row for one image of a step, shown as a FileThumbnailView sized to the list's width;
 * clicking it opens the full-image viewer through ImageClickListener.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.data.ViewSize;
import com.cyvatro.selnerix.widget.FileThumbnailView;
import com.selnerix.android.stupid.Util;

class ImageStepItem implements StepItem {

    final InstructableAdapter2 adapter;

    private String fileId;

    private FileInfo file;

    Step step;

    /**
     * Position of this file among the step's images, handed to the full-image viewer.
     */
    int index = 0;

    ImageStepItem(InstructableAdapter2 adapter, FileInfo file, Step step, int index) {
        super();
        this.index = index;
        this.adapter = adapter;
        this.fileId = file.getId();
        this.file = file;
        this.step = step;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {

        FileThumbnailView fileView;
        // A recycled FileThumbnailView is reused; any other convertView is discarded and a new
        // thumbnail is built.
        if (convertView instanceof FileThumbnailView) {
            fileView = (FileThumbnailView) convertView;
        } else {
            fileView = new FileThumbnailView(adapter.context);
        }

        fileView.setOnClickListener(new ImageClickListener(this));
        fileView.setSource(file);
        // The height comes from the file's size fitted to the parent width less four default
        // paddings, e.g. width 1080 with padding 16 gives 1016. The row itself still spans the
        // full parent width.
        ViewSize size = FileThumbnailView.computeSize(
                parent.getWidth() - Util.getDefaultPadding() * 4, parent.getHeight(), file);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(parent.getWidth(), size.height);
        fileView.setLayoutParams(lp);

        return fileView;
    }

    @Override
    public StepType getType() {
        return StepType.Image;
    }

    @Override
    public Step getStep() {
        return step;
    }
}
