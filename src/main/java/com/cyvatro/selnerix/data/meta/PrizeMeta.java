/*
 * Holds a prize's descriptive data as a JsonModel, with a @JsonInput setter and a @JsonField
 * getter for each of seven JSON keys named like the fields. Every setter assigns straight to its
 * field with no comparison and no setModelChanged call, so repeated or identical input simply
 * overwrites the stored value.
 */
package com.cyvatro.selnerix.data.meta;

import android.net.Uri;

import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

public class PrizeMeta extends JsonModel {

    private String level;
    private String name;
    private String description;
    /**
     * Three image addresses are kept as android.net.Uri; each stays null if its setter never runs.
     */
    private Uri mediumUrl;
    private Uri square2Url;
    private Uri square3Url;
    /**
     * numWinners starts at 0 and takes whatever integer is given, including 0 or a negative
     * number; no check is made.
     */
    private int numWinners;

    @JsonInput(key = "level")
    public void setLevel(String level) {
        this.level = level;
    }

    @JsonField(key = "level")
    public String getLevel() {
        return this.level;
    }

    @JsonInput(key = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonField(key = "name")
    public String getName() {
        return this.name;
    }

    @JsonInput(key = "description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonField(key = "description")
    public String getDescription() {
        return this.description;
    }

    @JsonInput(key = "mediumUrl")
    public void setMediumUrl(Uri mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    @JsonField(key = "mediumUrl")
    public Uri getMediumUrl() {
        return this.mediumUrl;
    }

    @JsonInput(key = "square2Url")
    public void setSquare2Url(Uri square2Url) {
        this.square2Url = square2Url;
    }

    @JsonField(key = "square2Url")
    public Uri getSquare2Url() {
        return this.square2Url;
    }

    @JsonInput(key = "square3Url")
    public void setSquare3Url(Uri square3Url) {
        this.square3Url = square3Url;
    }

    @JsonField(key = "square3Url")
    public Uri getSquare3Url() {
        return this.square3Url;
    }


    @JsonInput(key = "numWinners")
    public void setNumWinners(int numWinners) {
        this.numWinners = numWinners;
    }

    @JsonField(key = "numWinners")
    public int getNumWinners() {
        return this.numWinners;
    }

}
