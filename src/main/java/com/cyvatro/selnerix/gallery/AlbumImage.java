/*
 * One image of an Album, exposing its media id and orientation as ImageData and keeping a
 * reference to its owning album. Album.addImage fills the public fields.
 */
package com.cyvatro.selnerix.gallery;

public class AlbumImage implements ImageData {
    public int mediaId;
    public int orientation;
    final Album album;

    public AlbumImage(Album album) {
        this.album = album;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getOrientation() {
        return orientation;
    }

}
