/*
 * Holds a user's profile data as an abstract JsonModel that also implements FeedItem, with a
 * @JsonInput setter and a @JsonField getter for each key, named like the fields. Every setter here
 * assigns directly, with no comparison and no setModelChanged call, so identical or repeated input
 * overwrites silently. Several lists come with a separate count field, and the two are set
 * independently: nothing here derives a count from its list or checks that they agree. The
 * instructableCounts entry is a UserInstructableInfo, whose own fromJSON keeps only the key names
 * of its object.
 */
package com.cyvatro.selnerix.data.meta;

import android.net.Uri;

import com.cyvatro.selnerix.data.FeedItem;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.User;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.Date;
import java.util.List;

/**
 * All fields default to null, 0 or false until set; no initializer or constructor is declared
 * here.
 */
public abstract class UserMeta extends JsonModel implements FeedItem {

    private String id;
    private String screenName;
    /**
     * Three image addresses are stored as android.net.Uri objects; the setters take a built Uri,
     * not text.
     */
    private Uri tinyUrl;
    private Uri square2Url;
    private Uri square3Url;
    /**
     * age is a plain int, so an unset age and a real 0 read the same through getAge.
     */
    private int age;
    /**
     * Holds FileInfo objects, not Uri values, as the same list object that was passed in.
     */
    private List<FileInfo> profileImgUrls;
    /**
     * getSignup returns the same mutable Date instance that setSignup received, so edits to it
     * show through both.
     */
    private Date signup;
    private String interests;
    private String about;
    private String location;
    private String gender;
    private boolean pro;
    private String role;
    private int commentCount;
    private int views;

    /**
     * Lists are paired with counts. For example, followers may hold 20 User objects while
     * followersCount is 500, since each is stored as given and neither setter reads the other.
     */
    private List<User> subscriptions;
    private int subscriptionsCount;
    private List<User> followers;
    private int followersCount;
    private List<Instructable> favorites;
    private int favoritesCount;
    private UserInstructableInfo instructableCounts;
    private List<Instructable> selnerix;
    private int selnerixCount;
    private List<Instructable> drafts;
    private int draftsCount;

    @JsonInput(key = "id")
    public void setId(String id) {
        // Unlike the id setter in InstructableMeta, this one makes no change report, and the old
        // id is dropped without notice.
        this.id = id;
    }

    @JsonField(key = "id")
    public String getId() {
        return this.id;
    }

    @JsonInput(key = "screenName")
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    @JsonField(key = "screenName")
    public String getScreenName() {
        return this.screenName;
    }

    @JsonInput(key = "tinyUrl")
    public void setTinyUrl(Uri tinyUrl) {
        this.tinyUrl = tinyUrl;
    }

    @JsonField(key = "tinyUrl")
    public Uri getTinyUrl() {
        return this.tinyUrl;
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

    @JsonInput(key = "age")
    public void setAge(int age) {
        this.age = age;
    }

    @JsonField(key = "age")
    public int getAge() {
        return this.age;
    }

    @JsonInput(key = "profileImgUrls")
    public void setProfileImgUrls(List<FileInfo> profileImgs) {
        this.profileImgUrls = profileImgs;
    }

    @JsonField(key = "profileImgUrls")
    public List<FileInfo> getProfileImgUrls() {
        return this.profileImgUrls;
    }


    @JsonInput(key = "signup")
    public void setSignup(Date signup) {
        this.signup = signup;
    }

    @JsonField(key = "signup")
    public Date getSignup() {
        return this.signup;
    }

    @JsonInput(key = "interests")
    public void setInterests(String interests) {
        this.interests = interests;
    }

    @JsonField(key = "interests")
    public String getInterests() {
        return this.interests;
    }

    @JsonInput(key = "about")
    public void setAbout(String about) {
        this.about = about;
    }

    @JsonField(key = "about")
    public String getAbout() {
        return this.about;
    }

    @JsonInput(key = "location")
    public void setLocation(String location) {
        this.location = location;
    }

    @JsonField(key = "location")
    public String getLocation() {
        return this.location;
    }

    @JsonInput(key = "gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    @JsonField(key = "gender")
    public String getGender() {
        return this.gender;
    }

    @JsonInput(key = "pro")
    public void setPro(boolean pro) {
        this.pro = pro;
    }

    @JsonField(key = "pro")
    public boolean getPro() {
        return this.pro;
    }

    @JsonInput(key = "role")
    public void setRole(String role) {
        this.role = role;
    }

    @JsonField(key = "role")
    public String getRole() {
        return this.role;
    }

    @JsonInput(key = "commentCount")
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @JsonField(key = "commentCount")
    public int getCommentCount() {
        return this.commentCount;
    }

    @JsonInput(key = "views")
    public void setViews(int views) {
        this.views = views;
    }

    @JsonField(key = "views")
    public int getViews() {
        return this.views;
    }

    @JsonInput(key = "subscriptions")
    public void setSubscriptions(List<User> subscriptions) {
        this.subscriptions = subscriptions;
    }

    @JsonField(key = "subscriptions")
    public List<User> getSubscriptions() {
        return this.subscriptions;
    }

    @JsonInput(key = "subscriptionsCount")
    public void setSubscriptionsCount(int subscriptionsCount) {
        // subscriptionsCount is independent of the subscriptions list; a null list with a count of
        // 12 is accepted as is.
        this.subscriptionsCount = subscriptionsCount;
    }

    @JsonField(key = "subscriptionsCount")
    public int getSubscriptionsCount() {
        return this.subscriptionsCount;
    }

    @JsonInput(key = "followers")
    public void setFollowers(List<User> followers) {
        this.followers = followers;
    }

    @JsonField(key = "followers")
    public List<User> getFollowers() {
        return this.followers;
    }

    @JsonInput(key = "followersCount")
    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    @JsonField(key = "followersCount")
    public int getFollowersCount() {
        return this.followersCount;
    }

    @JsonInput(key = "favorites")
    public void setFavorites(List<Instructable> favorites) {
        // Here favorites is a List of Instructable, while InstructableMeta maps the same key name
        // to an int counter; each class reads the key as its own type.
        this.favorites = favorites;
    }

    @JsonField(key = "favorites")
    public List<Instructable> getFavorites() {
        return this.favorites;
    }

    @JsonInput(key = "favoritesCount")
    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    @JsonField(key = "favoritesCount")
    public int getFavoritesCount() {
        return this.favoritesCount;
    }

    @JsonInput(key = "instructableCounts")
    public void setInstructableCounts(UserInstructableInfo instructableCounts) {
        // Takes an already built UserInstructableInfo; its fromJSON appends every key of its
        // object to the locale list, so this object carries key names, not the values under them.
        this.instructableCounts = instructableCounts;
    }

    @JsonField(key = "instructableCounts")
    public UserInstructableInfo getInstructableCounts() {

        return this.instructableCounts;
    }

    @JsonInput(key = "selnerix")
    public void setSelnerix(List<Instructable> selnerix) {
        // selnerix and drafts hold Instructable lists just as favorites does; selnerixCount and
        // draftsCount are set separately and may differ from the list sizes.
        this.selnerix = selnerix;
    }

    @JsonField(key = "selnerix")
    public List<Instructable> getSelnerix() {
        return this.selnerix;
    }

    @JsonInput(key = "selnerixCount")
    public void setSelnerixCount(int selnerixCount) {
        this.selnerixCount = selnerixCount;
    }

    @JsonField(key = "selnerixCount")
    public int getSelnerixCount() {
        return this.selnerixCount;
    }

    @JsonInput(key = "drafts")
    public void setDrafts(List<Instructable> drafts) {
        this.drafts = drafts;
    }

    @JsonField(key = "drafts")
    public List<Instructable> getDrafts() {
        return this.drafts;
    }

    @JsonInput(key = "draftsCount")
    public void setDraftsCount(int draftsCount) {
        // Uses the same direct assignment as the other setters; no bound check stops a negative
        // draftsCount.
        this.draftsCount = draftsCount;
    }

    @JsonField(key = "draftsCount")
    public int getDraftsCount() {
        return this.draftsCount;
    }
}
