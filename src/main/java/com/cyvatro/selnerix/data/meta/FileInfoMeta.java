/*
 * Describes one stored file: its id and name, an image flag, integer height and width, a list of
 * ImageNote entries, and ten separate android.net.Uri addresses. Each value is stored by a setter
 * tagged @JsonInput and returned by a getter tagged @JsonField with the matching key, and the
 * JsonModel superclass ties these pairs into the com.selnerix.json model. No address is derived
 * from another and no size variant is chosen here, so each one is null until its own setter runs.
 * The accessors neither validate nor convert, and they can be called in any order.
 */
package com.cyvatro.selnerix.data.meta;

import android.net.Uri;

import com.cyvatro.selnerix.data.ImageNote;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.List;

/**
 * Equality, ordering and selection among the size variants are left to callers; this class only
 * holds values.
 */
public class FileInfoMeta extends JsonModel {

    private String id;
    private String name;
    /**
     * The image flag is independent of the dimensions: a record can be flagged as an image yet
     * keep width and height at 0, or the reverse.
     */
    private boolean image;
    /**
     * Both ints read 0 until set, and nothing rejects negative values; a caller computing width
     * divided by height must guard against a height of 0.
     */
    private int height;
    private int width;
    /**
     * The notes list is kept by reference, so null and empty stay distinct and later edits to the
     * caller's list appear through getImageNotes.
     */
    private List<ImageNote> imageNotes;
    /**
     * Every Uri field below starts null. Setting one never fills another, so for example a record
     * given only largeUrl still returns null from getSmallUrl.
     */
    private Uri downloadUrl;
    private Uri tinyUrl;
    private Uri squareUrl;
    private Uri square2Url;
    private Uri square3Url;
    private Uri thumbUrl;
    private Uri smallUrl;
    private Uri mediumUrl;
    private Uri rectangle1Url;
    private Uri largeUrl;

    @JsonInput(key = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonField(key = "id")
    public String getId() {
        return id;
    }

    @JsonInput(key = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonField(key = "name")
    public String getName() {
        return name;
    }

    @JsonInput(key = "image")
    public void setImage(boolean image) {
        this.image = image;
    }

    @JsonField(key = "image")
    public boolean getImage() {
        return image;
    }

    @JsonInput(key = "height")
    public void setHeight(int height) {
        this.height = height;
    }

    @JsonField(key = "height")
    public int getHeight() {
        return height;
    }

    @JsonInput(key = "width")
    public void setWidth(int width) {
        this.width = width;
    }

    @JsonField(key = "width")
    public int getWidth() {
        return width;
    }

    @JsonInput(key = "imageNotes")
    public void setImageNotes(List<ImageNote> imageNotes) {
        this.imageNotes = imageNotes;
    }

    @JsonField(key = "imageNotes")
    public List<ImageNote> getImageNotes() {
        return imageNotes;
    }

    @JsonInput(key = "downloadUrl")
    public void setDownloadUrl(Uri downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @JsonField(key = "downloadUrl")
    public Uri getDownloadUrl() {
        return downloadUrl;
    }

    @JsonInput(key = "tinyUrl")
    public void setTinyUrl(Uri tinyUrl) {
        this.tinyUrl = tinyUrl;
    }

    @JsonField(key = "tinyUrl")
    public Uri getTinyUrl() {
        return tinyUrl;
    }

    @JsonInput(key = "squareUrl")
    public void setSquareUrl(Uri squareUrl) {
        this.squareUrl = squareUrl;
    }

    @JsonField(key = "squareUrl")
    public Uri getSquareUrl() {
        return squareUrl;
    }

    @JsonInput(key = "square2Url")
    public void setSquare2Url(Uri square2Url) {
        this.square2Url = square2Url;
    }

    @JsonField(key = "square2Url")
    public Uri getSquare2Url() {
        return square2Url;
    }

    @JsonInput(key = "square3Url")
    public void setSquare3Url(Uri square3Url) {
        this.square3Url = square3Url;
    }

    @JsonField(key = "square3Url")
    public Uri getSquare3Url() {
        return square3Url;
    }

    @JsonInput(key = "thumbUrl")
    public void setThumbUrl(Uri thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @JsonField(key = "thumbUrl")
    public Uri getThumbUrl() {
        return thumbUrl;
    }

    @JsonInput(key = "smallUrl")
    public void setSmallUrl(Uri smallUrl) {
        this.smallUrl = smallUrl;
    }

    @JsonField(key = "smallUrl")
    public Uri getSmallUrl() {
        return smallUrl;
    }

    @JsonInput(key = "mediumUrl")
    public void setMediumUrl(Uri mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    @JsonField(key = "mediumUrl")
    public Uri getMediumUrl() {
        return mediumUrl;
    }

    @JsonInput(key = "rectangle1Url")
    public void setRectangle1Url(Uri rectangle1Url) {
        this.rectangle1Url = rectangle1Url;
    }

    @JsonField(key = "rectangle1Url")
    public Uri getRectangle1Url() {
        return rectangle1Url;
    }

    @JsonInput(key = "largeUrl")
    public void setLargeUrl(Uri largeUrl) {
        this.largeUrl = largeUrl;
    }

    @JsonField(key = "largeUrl")
    public Uri getLargeUrl() {
        return largeUrl;
    }
}
