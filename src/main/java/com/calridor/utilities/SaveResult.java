/*
 * Holds, in final fields, the File that was written and the Uri to hand to other components.
 */
package com.calridor.utilities;

import android.net.Uri;

import java.io.File;

/**
 * The result of a save: the written file and its Uri (a media store Uri when
 * the file was added to the media store, otherwise a file Uri).
 */
public class SaveResult {
    private final File file;
    private final Uri uri;

    public SaveResult(File file, Uri uri) {
        this.file = file;
        this.uri = uri;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }
}
