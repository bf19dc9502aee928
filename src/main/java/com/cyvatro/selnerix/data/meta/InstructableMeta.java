/*
 * Holds the metadata of one published item as a JsonModel. Each JSON key has a @JsonInput setter
 * that stores the value and a @JsonField getter that returns it, and every key string matches its
 * field name. Every setter except setSponsoredFlag first compares the incoming value with the
 * stored one. When they differ, it passes both to the inherited setModelChanged before overwriting
 * the field, so the base class hears of the change while the old value is still in place. Object
 * fields are compared by reference and primitives by value. The class is abstract, so instances
 * come from subclasses.
 */
package com.cyvatro.selnerix.data.meta;

import android.net.Uri;

import com.cyvatro.selnerix.data.ContestSimple;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.data.User;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.Date;
import java.util.List;

/**
 * Every field starts at Java's default of null, 0 or false and keeps it until its setter is
 * called; no constructor or initializer here sets anything.
 */
public abstract class InstructableMeta extends JsonModel {
    private String id;
    private String title;
    private String urlString;
    private User author;

    /**
     * Image addresses are kept as android.net.Uri objects, so the setters expect an already built
     * Uri rather than text.
     */
    private Uri square2Url;
    private Uri rectangle1Url;
    private Uri mediumUrl;
    private Uri smallUrl;

    private String type;
    private String locale;
    private String license;
    private String status;
    private Date publishDate;

    private int editVersion;
    private String category;
    private String displayCategory;
    private String channel;
    private String displayChannel;
    private List<Step> steps;

    /**
     * Plain int counters; they hold only what the setters were given, and nothing in this class
     * adds to them or checks them.
     */
    private int views;
    private int favorites;
    private int comments;

    private boolean popularFlag;
    private boolean featureFlag;
    private boolean sponsoredFlag;
    private boolean pgFlag;

    private List<String> keywords;

    private boolean machineTranslatedFlag;

    private int numStepsByWordCount;
    /**
     * files and coverImage both hold FileInfo objects, but coverImage is a separate single
     * reference and is never taken from the files list by this class.
     */
    private List<FileInfo> files;
    private FileInfo coverImage;

    private boolean favorite;
    private boolean following;
    private List<ContestSimple> votableContests;

    @JsonInput(key = "id")
    public void setId(String id) {
        // For a String the != test compares references, so a new String with the same characters
        // still counts as a change. For example, replacing id "a1" with a freshly parsed "a1"
        // calls setModelChanged with "a1" and "a1". A change from null to a value, or back to
        // null, is also reported.
        if (this.id != id)
            setModelChanged(this.id, id);
        // The assignment comes after the report so that this.id still holds the replaced value
        // during setModelChanged; moving it above the check would make the comparison always
        // false, and no change would be reported.
        this.id = id;
    }

    @JsonField(key = "id")
    public String getId() {
        return this.id;
    }

    @JsonInput(key = "title")
    public void setTitle(String title) {
        if (this.title != title)
            setModelChanged(this.title, title);
        this.title = title;
    }

    @JsonField(key = "title")
    public String getTitle() {
        return this.title;
    }

    @JsonInput(key = "urlString")
    public void setUrlString(String urlString) {
        if (this.urlString != urlString)
            setModelChanged(this.urlString, urlString);
        this.urlString = urlString;
    }

    @JsonField(key = "urlString")
    public String getUrlString() {
        return this.urlString;
    }

    @JsonInput(key = "author")
    public void setAuthor(User author) {
        // A User is compared by reference too: a second User object for the same author counts as
        // different and is reported, while edits made inside the already stored User are not seen
        // here.
        if (this.author != author)
            setModelChanged(this.author, author);
        this.author = author;
    }

    @JsonField(key = "author")
    public User getAuthor() {
        return this.author;
    }

    @JsonInput(key = "square2Url")
    public void setSquare2Url(Uri square2Url) {
        // The four image setters share this pattern; setting a Uri to null over a stored one
        // reports the change with null as the new value.
        if (this.square2Url != square2Url)
            setModelChanged(this.square2Url, square2Url);
        this.square2Url = square2Url;
    }

    @JsonField(key = "square2Url")
    public Uri getSquare2Url() {
        return this.square2Url;
    }

    @JsonInput(key = "rectangle1Url")
    public void setRectangle1Url(Uri rectangle1Url) {
        if (this.rectangle1Url != rectangle1Url)
            setModelChanged(this.rectangle1Url, rectangle1Url);
        this.rectangle1Url = rectangle1Url;
    }

    @JsonField(key = "rectangle1Url")
    public Uri getRectangle1Url() {
        return this.rectangle1Url;
    }

    @JsonInput(key = "mediumUrl")
    public void setMediumUrl(Uri mediumUrl) {
        if (this.mediumUrl != mediumUrl)
            setModelChanged(this.mediumUrl, mediumUrl);
        this.mediumUrl = mediumUrl;
    }

    @JsonField(key = "mediumUrl")
    public Uri getMediumUrl() {
        return this.mediumUrl;
    }

    @JsonInput(key = "smallUrl")
    public void setSmallUrl(Uri smallUrl) {
        if (this.smallUrl != smallUrl)
            setModelChanged(this.smallUrl, smallUrl);
        this.smallUrl = smallUrl;
    }

    @JsonField(key = "smallUrl")
    public Uri getSmallUrl() {
        return this.smallUrl;
    }

    @JsonInput(key = "type")
    public void setType(String types) {
        if (this.type != types)
            setModelChanged(this.type, types);
        this.type = types;
    }

    @JsonField(key = "type")
    public String getType() {
        return this.type;
    }


    @JsonInput(key = "locale")
    public void setLocale(String locale) {
        if (this.locale != locale)
            setModelChanged(this.locale, locale);
        this.locale = locale;
    }

    @JsonField(key = "locale")
    public String getLocale() {
        return this.locale;
    }

    @JsonInput(key = "publishDate")
    public void setPublishDate(Date publishDate) {
        // Date is mutable and only a different Date reference counts as a change. Altering the
        // stored Date in place bypasses setModelChanged, and getPublishDate hands out that same
        // instance.
        if (this.publishDate != publishDate)
            setModelChanged(this.publishDate, publishDate);
        this.publishDate = publishDate;
    }

    @JsonField(key = "publishDate")
    public Date getPublishDate() {
        return this.publishDate;
    }

    @JsonInput(key = "editVersion")
    public void setEditVersion(int editVersion) {
        // For ints, != compares values. With editVersion at 3, setEditVersion(3) reports nothing,
        // while setEditVersion(4) reports 3 and 4 before storing 4.
        if (this.editVersion != editVersion)
            setModelChanged(this.editVersion, editVersion);
        this.editVersion = editVersion;
    }

    @JsonField(key = "editVersion")
    public int getEditVersion() {
        return this.editVersion;
    }

    @JsonInput(key = "category")
    public void setCategory(String category) {
        if (this.category != category)
            setModelChanged(this.category, category);
        this.category = category;
    }

    @JsonField(key = "category")
    public String getCategory() {
        return this.category;
    }

    @JsonInput(key = "displayCategory")
    public void setDisplayCategory(String displayCategory) {
        if (this.displayCategory != displayCategory)
            setModelChanged(this.displayCategory, displayCategory);
        this.displayCategory = displayCategory;
    }

    @JsonField(key = "displayCategory")
    public String getDisplayCategory() {
        return this.displayCategory;
    }

    @JsonInput(key = "channel")
    public void setChannel(String channel) {
        if (this.channel != channel)
            setModelChanged(this.channel, channel);
        this.channel = channel;
    }

    @JsonField(key = "channel")
    public String getChannel() {
        return this.channel;
    }

    @JsonInput(key = "displayChannel")
    public void setDisplayChannel(String displayChannel) {
        if (this.displayChannel != displayChannel)
            setModelChanged(this.displayChannel, displayChannel);
        this.displayChannel = displayChannel;
    }

    @JsonField(key = "displayChannel")
    public String getDisplayChannel() {
        return this.displayChannel;
    }

    @JsonInput(key = "views")
    public void setViews(int views) {
        if (this.views != views)
            setModelChanged(this.views, views);
        this.views = views;
    }

    @JsonField(key = "views")
    public int getViews() {
        return this.views;
    }

    @JsonInput(key = "favorites")
    public void setFavorites(int favorites) {
        if (this.favorites != favorites)
            setModelChanged(this.favorites, favorites);
        this.favorites = favorites;
    }

    @JsonField(key = "favorites")
    public int getFavorites() {
        return this.favorites;
    }

    @JsonInput(key = "comments")
    public void setComments(int comments) {
        if (this.comments != comments)
            setModelChanged(this.comments, comments);
        this.comments = comments;
    }

    @JsonField(key = "comments")
    public int getComments() {
        return this.comments;
    }

    @JsonInput(key = "popularFlag")
    public void setPopularFlag(boolean popularFlag) {
        // A boolean reports only when it flips: setPopularFlag(true) over a stored false passes
        // false and true, and repeating the call reports nothing.
        if (this.popularFlag != popularFlag)
            setModelChanged(this.popularFlag, popularFlag);
        this.popularFlag = popularFlag;
    }

    @JsonField(key = "popularFlag")
    public boolean getPopularFlag() {
        return this.popularFlag;
    }

    @JsonInput(key = "featureFlag")
    public void setFeatureFlag(boolean featureFlag) {
        if (this.featureFlag != featureFlag)
            setModelChanged(this.featureFlag, featureFlag);
        this.featureFlag = featureFlag;
    }

    @JsonField(key = "featureFlag")
    public boolean getFeatureFlag() {
        return this.featureFlag;
    }

    @JsonInput(key = "sponsoredFlag")
    public void setSponsoredFlag(boolean sponsoredFlag) {
        // Unlike the neighbouring setters, this one stores the flag with no comparison and no
        // setModelChanged call, so a change to sponsoredFlag is never reported.
        this.sponsoredFlag = sponsoredFlag;
    }

    @JsonField(key = "sponsoredFlag")
    public boolean getSponsoredFlag() {
        return this.sponsoredFlag;
    }

    @JsonInput(key = "pgFlag")
    public void setPgFlag(boolean pgFlag) {
        if (this.pgFlag != pgFlag)
            setModelChanged(this.pgFlag, pgFlag);
        this.pgFlag = pgFlag;
    }

    @JsonField(key = "pgFlag")
    public boolean getPgFlag() {
        return pgFlag;
    }

    @JsonInput(key = "keywords")
    public void setKeywords(List<String> keywords) {
        // The list is kept as the caller's own object. Adding or removing keywords in that same
        // list later leaves the reference unchanged and so is never reported.
        if (this.keywords != keywords)
            setModelChanged(this.keywords, keywords);
        this.keywords = keywords;
    }

    @JsonField(key = "keywords")
    public List<String> getKeywords() {
        return this.keywords;
    }

    @JsonInput(key = "files")
    public void setFiles(List<FileInfo> files) {
        if (this.files != files)
            setModelChanged(this.files, files);
        this.files = files;
    }

    @JsonField(key = "files")
    public List<FileInfo> getFiles() {
        return this.files;
    }

    @JsonInput(key = "coverImage")
    public void setCoverImage(FileInfo coverImage) {
        if (this.coverImage != coverImage)
            setModelChanged(this.coverImage, coverImage);
        this.coverImage = coverImage;
    }

    @JsonField(key = "coverImage")
    public FileInfo getCoverImage() {
        return this.coverImage;
    }

    @JsonInput(key = "steps")
    public void setSteps(List<Step> steps) {
        // Steps are stored as given and compared only by list reference; numStepsByWordCount is
        // never recomputed from them, so the two can disagree.
        if (this.steps != steps)
            setModelChanged(this.steps, steps);
        this.steps = steps;
    }

    @JsonField(key = "steps")
    public List<Step> getSteps() {
        return this.steps;
    }

    @JsonInput(key = "numStepsByWordCount")
    public void setNumStepsByWordCount(int numSteps) {
        if (this.numStepsByWordCount != numSteps)
            setModelChanged(this.numStepsByWordCount, numSteps);
        this.numStepsByWordCount = numSteps;
    }

    @JsonField(key = "numStepsByWordCount")
    public int getNumStepsByWordCount() {
        return this.numStepsByWordCount;
    }


    @JsonInput(key = "license")
    public void setLicense(String license) {
        if (this.license != license)
            setModelChanged(this.license, license);
        this.license = license;
    }

    @JsonField(key = "license")
    public String getLicense() {
        return this.license;
    }

    @JsonInput(key = "status")
    public void setStatus(String status) {
        if (this.status != status)
            setModelChanged(this.status, status);
        this.status = status;
    }

    @JsonField(key = "status")
    public String getStatus() {
        return this.status;
    }


    @JsonInput(key = "machineTranslatedFlag")
    public void setMachineTranslatedFlag(boolean machineTranslatedFlag) {
        if (this.machineTranslatedFlag != machineTranslatedFlag)
            setModelChanged(this.machineTranslatedFlag, machineTranslatedFlag);
        this.machineTranslatedFlag = machineTranslatedFlag;
    }

    @JsonField(key = "machineTranslatedFlag")
    public boolean getMachineTranslatedFlag() {
        return this.machineTranslatedFlag;
    }

    @JsonInput(key = "favorite")
    public void setFavorite(boolean favorite) {
        // This boolean under the key favorite is separate from the int under favorites; each is
        // stored and reported on its own.
        if (this.favorite != favorite)
            setModelChanged(this.favorite, favorite);
        this.favorite = favorite;
    }

    @JsonField(key = "favorite")
    public boolean getFavorite() {
        return this.favorite;
    }

    @JsonInput(key = "following")
    public void setFollowing(boolean following) {
        if (this.following != following)
            setModelChanged(this.following, following);
        this.following = following;
    }

    @JsonField(key = "following")
    public boolean getFollowing() {
        return this.following;
    }

    @JsonInput(key = "votableContests")
    public void setVotableContests(List<ContestSimple> votableContests) {
        // The whole list is compared and replaced as one object; nothing is done for the
        // individual ContestSimple entries.
        if (this.votableContests != votableContests)
            setModelChanged(this.votableContests, votableContests);
        this.votableContests = votableContests;
    }

    @JsonField(key = "votableContests")
    public List<ContestSimple> getVotableContests() {
        return this.votableContests;
    }


}
