/*
 * Wraps the local File of a download and answers whether it exists, is usable, or can be removed.
 */
package com.calridor.model.generator;

import java.io.File;

/**
 * The local file of a pack or campaign download.
 */
public class DownloadableFile {
    private final File file;

    public DownloadableFile(File file) {
        this.file = file;
    }

    public boolean isDownloaded() {
        // Is true for an empty file or a directory too; use isReady when the content matters.
        return file.exists();
    }

    /**
     * Ready to use: present and not empty.
     */
    public boolean isReady() {
        return file.isFile() && file.length() > 0;
    }

    public boolean delete() {
        // Returns false when the file is missing or cannot be removed.
        return file.delete();
    }
}
