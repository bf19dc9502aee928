/*
 * Holds one step's data as a JsonModel, with a @JsonInput setter and a @JsonField getter per key.
 * The four String setters call setModelChanged only when a non-null stored value is replaced by a
 * different reference whose content is also unequal, so the first assignment from null is silent.
 * The int setters report any value change, and the files setter reports any reference change. In
 * every setter the report comes before the assignment, so the old value is still in the field
 * while setModelChanged runs.
 */
package com.cyvatro.selnerix.data.meta;

import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.List;

public class StepMeta extends JsonModel {

    private String id;
    private String url;

    private String title;
    private String body;

    private int stepIndex;
    private int wordCount;

    private List<FileInfo> files;

    @JsonInput(key = "id")
    public void setId(String id) {
        // Worked through: id null to "s1" reports nothing, and "s1" to an equal new "s1" reports
        // nothing because equals matches. "s1" to "s2" reports both values. "s2" to null is
        // reported as well, because equals(null) is false.
        if ((this.id != null) && (this.id != id) && (!this.id.equals(id)))
            setModelChanged(this.id, id);
        this.id = id;
    }

    @JsonField(key = "id")
    public String getId() {
        return this.id;
    }

    @JsonInput(key = "url")
    public void setUrl(String url) {
        if ((this.url != null) && (this.url != url) && (!this.url.equals(url)))
            setModelChanged(this.url, url);
        this.url = url;
    }

    @JsonField(key = "url")
    public String getUrl() {
        return this.url;
    }

    @JsonInput(key = "title")
    public void setTitle(String title) {
        if ((this.title != null) && (this.title != title) && (!this.title.equals(title)))
            setModelChanged(this.title, title);
        this.title = title;
    }

    @JsonField(key = "title")
    public String getTitle() {
        return this.title;
    }

    @JsonInput(key = "body")
    public void setBody(String body) {
        if ((this.body != null) && (this.body != body) && (!this.body.equals(body)))
         setModelChanged(this.body, body);
        this.body = body;
    }

    @JsonField(key = "body")
    public String getBody() {
        return this.body;
    }

    @JsonInput(key = "stepIndex")
    public void setStepIndex(int stepIndex) {
        // stepIndex begins at 0, so a first setStepIndex(0) is silent while setStepIndex(2)
        // reports 0 and 2.
        if (this.stepIndex != stepIndex)
            setModelChanged(this.stepIndex, stepIndex);
        this.stepIndex = stepIndex;
    }

    @JsonField(key = "stepIndex")
    public int getStepIndex() {
        return this.stepIndex;
    }

    @JsonInput(key = "wordCount")
    public void setWordCount(int wordCount) {
        if (this.wordCount != wordCount)
            setModelChanged(this.wordCount, wordCount);
        this.wordCount = wordCount;
    }

    @JsonField(key = "wordCount")
    public int getWordCount() {
        return this.wordCount;
    }

    @JsonInput(key = "files")
    public void setFiles(List<FileInfo> files) {
        // Unlike the String fields, files is reported even when the stored list is null, since
        // only the references are compared.
        if (this.files != files)
            setModelChanged(this.files, files);
        this.files = files;
    }

    @JsonField(key = "files")
    public List<FileInfo> getFiles() {
        return this.files;
    }

}
