/*
 * Holds the descriptive data of a contest as plain fields, each written by a setter tagged
 * @JsonInput and read by a getter tagged @JsonField with the same key string as the field name.
 * The class is abstract, so only subclasses are created; it also implements FeedItem, and getTitle
 * is the getter that meets a supertype declaration. Every accessor stores or returns its value
 * unchanged, with no validation, conversion or defaulting. No accessor depends on another, so
 * fields may be set in any order and a getter called before its setter returns the Java default.
 */
package com.cyvatro.selnerix.data.meta;

import android.net.Uri;

import com.cyvatro.selnerix.data.FeedItem;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Prize;
import com.cyvatro.selnerix.data.Winner;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.Date;
import java.util.List;

/**
 * Declares no abstract methods of its own; abstract only prevents direct construction, and any
 * FeedItem methods not defined here must come from a subclass or JsonModel.
 */
public abstract class ContestMeta extends JsonModel implements FeedItem {

    private String id;
    private String title;
    /**
     * The page address is kept as a String, while the image addresses below are android.net.Uri
     * objects; this class does not convert between the two forms.
     */
    private String urlString;

    private Uri thumbUrl;

    private String locale;
    /**
     * False until set, like every boolean here.
     */
    private boolean hasAppleProducts;

    /**
     * Both int fields read 0 until set, so a weight or entry count of 0 cannot be told apart from
     * one that was never supplied; no range check stops negative values.
     */
    private int weight;

    /**
     * The four Date fields are stored independently: nothing enforces that startDate precedes
     * deadline or that judgingOpen precedes judgingClosed, and any of them may stay null.
     */
    private Date startDate;
    private Date deadline;
    private int numEntries;

    /**
     * The three image Uris are independent of thumbUrl and of each other; a caller wanting a
     * fallback between them must handle null itself.
     */
    private Uri squareUrl;
    private Uri bannerUrl;
    private Uri headerUrl;

    private Date judgingOpen;
    private Date judgingClosed;

    private String body;
    private String rules;

    private String displayCategory;
    private String displayChannel;

    /**
     * Each list is stored by reference as given, so null and empty stay distinct and later changes
     * to the caller's list show through the getter.
     */
    private List<String> keywords;
    private List<Prize> prizes;
    private List<Instructable> entries;
    /**
     * Unlike entries and finalists, which are lists of Instructable, the "winners" key holds one
     * Winner object.
     */
    private Winner winners;
    private List<Instructable> finalists;

    @JsonInput(key = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonField(key = "id")
    public String getId() {
        return id;
    }

    @JsonInput(key = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    @JsonField(key = "title")
    public String getTitle() {
        return title;
    }

    @JsonInput(key = "urlString")
    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    @JsonField(key = "urlString")
    public String getUrlString() {
        return urlString;
    }

    @JsonInput(key = "thumbUrl")
    public void setThumbUrl(Uri uri) {
        thumbUrl = uri;
    }

    @JsonField(key = "thumbUrl")
    public Uri getThumbUrl() {
        return thumbUrl;
    }

    @JsonInput(key = "locale")
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @JsonField(key = "locale")
    public String getLocale() {
        return locale;
    }

    @JsonInput(key = "hasAppleProducts")
    public void setHasAppleProducts(boolean has) {
        hasAppleProducts = has;
    }

    @JsonField(key = "hasAppleProducts")
    public boolean getHasAppleProducts() {
        return hasAppleProducts;
    }

    @JsonInput(key = "weight")
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @JsonField(key = "weight")
    public int getWeight() {
        return weight;
    }

    @JsonInput(key = "startDate")
    public void setStartDate(Date date) {
        startDate = date;
    }

    @JsonField(key = "startDate")
    public Date getStartDate() {
        return startDate;
    }

    @JsonInput(key = "deadline")
    public void setDeadline(Date date) {
        deadline = date;
    }

    @JsonField(key = "deadline")
    public Date getDeadline() {
        return deadline;
    }

    @JsonInput(key = "numEntries")
    public void setNumEntries(int num) {
        numEntries = num;
    }

    @JsonField(key = "numEntries")
    public int getNumEntries() {
        return numEntries;
    }

    @JsonInput(key = "squareUrl")
    public void setSquareUrl(Uri uri) {
        squareUrl = uri;
    }

    @JsonField(key = "squareUrl")
    public Uri getSquareUrl() {
        return squareUrl;
    }

    @JsonInput(key = "bannerUrl")
    public void setBannerUrl(Uri uri) {
        bannerUrl = uri;
    }

    @JsonField(key = "bannerUrl")
    public Uri getBannerUrl() {
        return bannerUrl;
    }

    @JsonInput(key = "headerUrl")
    public void setHeaderUrl(Uri uri) {
        headerUrl = uri;
    }

    @JsonField(key = "headerUrl")
    public Uri getHeaderUrl() {
        return headerUrl;
    }

    @JsonInput(key = "judgingOpen")
    public void setJudgingOpen(Date date) {
        judgingOpen = date;
    }

    @JsonField(key = "judgingOpen")
    public Date getJudgingOpen() {
        return judgingOpen;
    }

    @JsonInput(key = "judgingClosed")
    public void setJudgingClosed(Date date) {
        judgingClosed = date;
    }

    @JsonField(key = "judgingClosed")
    public Date getJudgingClosed() {
        return judgingClosed;
    }

    @JsonInput(key = "body")
    public void setBody(String body) {
        this.body = body;
    }

    @JsonField(key = "body")
    public String getBody() {
        return body;
    }

    @JsonInput(key = "rules")
    public void setRules(String rules) {
        this.rules = rules;
    }

    @JsonField(key = "rules")
    public String getRules() {
        return rules;
    }

    @JsonInput(key = "displayCategory")
    public void setDisplayCategory(String displayCategory) {
        this.displayCategory = displayCategory;
    }

    @JsonField(key = "displayCategory")
    public String getDisplayCategory() {
        return displayCategory;
    }

    @JsonInput(key = "displayChannel")
    public void setDisplayChannel(String channel) {
        displayChannel = channel;
    }

    @JsonField(key = "displayChannel")
    public String getDisplayChannel() {
        return displayChannel;
    }

    @JsonInput(key = "keywords")
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    @JsonField(key = "keywords")
    public List<String> getKeywords() {
        return keywords;
    }

    @JsonInput(key = "prizes")
    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }

    @JsonField(key = "prizes")
    public List<Prize> getPrizes() {
        return prizes;
    }

    @JsonInput(key = "entries")
    public void setEntries(List<Instructable> entries) {
        this.entries = entries;
    }

    @JsonField(key = "entries")
    public List<Instructable> getEntries() {
        return entries;
    }

    @JsonInput(key = "winners")
    public void setWinners(Winner winners) {
        this.winners = winners;
    }

    @JsonField(key = "winners")
    public Winner getWinners() {
        return winners;
    }

    @JsonInput(key = "finalists")
    public void setFinalists(List<Instructable> finalists) {
        this.finalists = finalists;
    }

    @JsonField(key = "finalists")
    public List<Instructable> getFinalists() {
        return finalists;
    }
}
