/*
 * Runnable posted after an import that redraws the fragment's image summary; imageSummary must
 * already be set by updateViews.
 */
package com.cyvatro.selnerix.create.metadata;

class UpdateImageViewRunnable implements Runnable {
    final FileImportHandler parent;

    UpdateImageViewRunnable(FileImportHandler fileImportHandler) {
        this.parent = fileImportHandler;
    }

    @Override
    public void run() {
        this.parent.fragment.imageSummary.updateView();
    }
}
