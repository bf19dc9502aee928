/*
 * Holds one album's title, description, media id and orientation, plus the images added to it.
 * addImage builds an AlbumImage that points back to this album and raises a running count, which
 * AlbumCell shows after the title.
 */
package com.cyvatro.selnerix.gallery;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String title;
    private int mediaId;
    private String description;
    private int count = 0;
    private int orientation;
    List<AlbumImage> images = new ArrayList<AlbumImage>();

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMediaId() {
        return this.mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void addImage(int mediaId, int orientation) {
        // count is raised only here, so it matches images.size() as long as images changes only
        // through this method. The list is package-visible and getImages returns the same
        // instance.
        count++;
        AlbumImage image = new AlbumImage(this);
        image.mediaId = mediaId;
        image.orientation = orientation;
        images.add(image);
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
