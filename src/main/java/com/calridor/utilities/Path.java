/*
 * Holds the parent directory and folder name of a pack as given; nothing here joins them into one
 * File.
 */
package com.calridor.utilities;

import java.io.File;

/**
 * The storage location of a content pack: the parent directory and the
 * pack's folder name in it.
 */
public class Path {
    private final File directory;
    private final String folderName;

    public Path(File directory, String folderName) {
        this.directory = directory;
        this.folderName = folderName;
    }

    public File getDirectory() {
        return directory;
    }

    public String getFolderName() {
        return folderName;
    }
}
