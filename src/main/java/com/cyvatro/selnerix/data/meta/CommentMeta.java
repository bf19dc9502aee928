/*
 * Holds one comment record as plain fields: each setter is tagged @JsonInput and each getter
 * @JsonField, and the two carry the same key string, which matches the field name. Extending
 * JsonModel is what places these annotated pairs in the com.selnerix.json model. The class adds no
 * logic of its own. Every setter stores its argument unchanged and every getter returns the stored
 * value, so nothing is checked, converted or defaulted here. No call order is required; a getter
 * called before its setter returns the Java default for its type.
 */
package com.cyvatro.selnerix.data.meta;

import com.cyvatro.selnerix.data.FileInfo;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.Date;
import java.util.List;

public class CommentMeta extends JsonModel {

    /**
     * The strings, publishDate and files all read null until their setters run, and the setters
     * accept null as well.
     */
    private String title;
    private String id;
    private String body;
    private String avatar;
    private String authorId;
    private String author;
    private String status;

    private Date publishDate;

    private String inReplyTo;

    /**
     * All six flags read false until set, so a false here cannot be told apart from a flag that
     * was never supplied.
     */
    private boolean approved;
    private boolean limbo;
    private boolean IMadeIt;
    private boolean deleted;
    private boolean sticky;
    private boolean quarantine;

    /**
     * The list reference is stored as given, so an empty list and a null list stay distinct, and
     * later changes the caller makes to that list are visible through getFiles.
     */
    private List<FileInfo> files;

    @JsonInput(key = "status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonField(key = "status")
    public String getStatus() {
        return status;
    }

    @JsonInput(key = "deleted")
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonField(key = "deleted")
    public boolean getDeleted() {
        return deleted;
    }

    @JsonInput(key = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonField(key = "title")
    public String getTitle() {
        return title;
    }

    @JsonInput(key = "body")
    public void setBody(String body) {
        this.body = body;
    }

    @JsonField(key = "body")
    public String getBody() {
        return body;
    }

    @JsonInput(key = "sticky")
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    @JsonField(key = "sticky")
    public boolean getSticky() {
        return sticky;
    }

    @JsonInput(key = "publishDate")
    public void setPublishDate(Date date) {
        publishDate = date;
    }

    @JsonField(key = "publishDate")
    public Date getPublishDate() {
        return publishDate;
    }

    @JsonInput(key = "approved")
    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    @JsonField(key = "approved")
    public boolean getApproved() {
        return approved;
    }

    @JsonInput(key = "authorId")
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @JsonField(key = "authorId")
    public String getAuthorId() {
        return authorId;
    }

    @JsonInput(key = "author")
    public void setAuthor(String author) {
        this.author = author;
    }

    @JsonField(key = "author")
    public String getAuthor() {
        return author;
    }

    @JsonInput(key = "avatar")
    public void setAvatar(String url) {
        avatar = url;
    }

    @JsonField(key = "avatar")
    public String getAvatar() {
        return avatar;
    }

    @JsonInput(key = "inReplyTo")
    public void setInReplyTo(String inReplyTo) {
        this.inReplyTo = inReplyTo;
    }

    @JsonField(key = "inReplyTo")
    public String getInReplyTo() {
        return inReplyTo;
    }

    @JsonInput(key = "quarantine")
    public void setQuarantine(boolean quarantine) {
        this.quarantine = quarantine;
    }

    @JsonField(key = "quarantine")
    public boolean getQuarantine() {
        return quarantine;
    }

    @JsonInput(key = "limbo")
    public void setLimbo(boolean limbo) {
        this.limbo = limbo;
    }

    @JsonField(key = "limbo")
    public boolean getLimbo() {
        return limbo;
    }

    @JsonInput(key = "files")
    public void setFiles(List<FileInfo> files) {
        this.files = files;
    }

    @JsonField(key = "files")
    public List<FileInfo> getFiles() {
        return files;
    }

    @JsonInput(key = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonField(key = "id")
    public String getId() {
        return id;
    }

    /**
     * The key keeps the leading capitals of the field name; JSON keys are case-sensitive, so
     * setter and getter must keep the exact same spelling to stay paired.
     */
    @JsonInput(key = "IMadeIt")
    public void setIMadeIt(boolean b) {
        IMadeIt = b;
    }

    @JsonField(key = "IMadeIt")
    public boolean getIMadeIt() {
        return IMadeIt;
    }
}
