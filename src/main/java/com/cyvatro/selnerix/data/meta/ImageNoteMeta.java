/*
 * Holds one note placed on an image: an id, an author, text, and four float box values, each
 * paired through @JsonInput setters and @JsonField getters that share a key. Only getText changes
 * its value on the way out; all other accessors return exactly what was stored.
 */
package com.cyvatro.selnerix.data.meta;

import android.text.Html;

import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

public class ImageNoteMeta extends JsonModel {

    private String id;
    private String author;
    private String text;
    /**
     * The four floats read 0.0 until set, and no range or sign is checked.
     */
    private float top;
    private float left;
    private float height;
    private float width;

    @JsonInput(key = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonField(key = "id")
    public String getId() {
        return id;
    }

    @JsonInput(key = "author")
    public void setAuthor(String author) {
        this.author = author;
    }

    @JsonField(key = "author")
    public String getAuthor() {
        return author;
    }

    @JsonInput(key = "text")
    public void setText(String text) {
        this.text = text;
    }

    // Returns the note text with its HTML markup stripped.
    @JsonField(key = "text")
    public String getText() {
        // The null check returns null rather than passing null to Html.fromHtml. Each call parses
        // the text again; for example, "<b>Hi</b> &amp; bye" comes out as "Hi & bye".
        return text == null ? null : Html.fromHtml(text).toString();
    }

    @JsonInput(key = "top")
    public void setTop(float top) {
        this.top = top;
    }

    @JsonField(key = "top")
    public float getTop() {
        return top;
    }

    @JsonInput(key = "left")
    public void setLeft(float left) {
        this.left = left;
    }

    @JsonField(key = "left")
    public float getLeft() {
        return left;
    }

    @JsonInput(key = "height")
    public void setHeight(float height) {
        this.height = height;
    }

    @JsonField(key = "height")
    public float getHeight() {
        return height;
    }

    @JsonInput(key = "width")
    public void setWidth(float width) {
        this.width = width;
    }

    @JsonField(key = "width")
    public float getWidth() {
        return width;
    }

}
