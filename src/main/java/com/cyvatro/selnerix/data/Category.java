/*
 * Holds one content category: a display name, a unique name used for matching, a URL fragment, an
 * optional icon id and its channel list. Display text and icons are resolved at call time from the
 * app's resources through SelnerixApp's context. Each lookup builds a resource name from the
 * category name and falls back to stored values. toString returns the display name, so adapters
 * that show a Category show that text.
 */
package com.cyvatro.selnerix.data;

import android.annotation.SuppressLint;

import com.cyvatro.selnerix.R;
import com.selnerix.android.SelnerixApp;

import java.util.ArrayList;
import java.util.List;

public class Category {
    String displayName;
    String name; // unique name used as identification
    String urlFragment;
    int icon;
    List<Channel> channels;

    public int getIcon() {
        return icon;
    }

    public Category setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    String mLocalizedName;

    /*
	 * Check string resources for system-defined category. Recover default name
	 * otherwise.
	 */
    @SuppressLint("DefaultLocale")
    public String getDisplayName() {
        // Looks up a string named category_ plus the name with spaces as underscores; for example,
        // Technology gives category_Technology. A found string is cached in mLocalizedName. When
        // none is found, the earlier cached value is kept, and failing that displayName is
        // returned.
        int resid = getTextResourceId();
        mLocalizedName = (resid == 0) ? mLocalizedName : SelnerixApp.getAppContext()
                .getString(resid);
        return (mLocalizedName != null) ? mLocalizedName : displayName;
    }

    public int getTextResourceId() {
        return SelnerixApp
                .getAppContext()
                .getResources()
                .getIdentifier(
                        "category_" + name.replace(" ", "_"),
                        "string",
                        SelnerixApp.getAppContext().getPackageName());
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlFragment() {
        return urlFragment;
    }

    public void setUrlFragment(String urlFragment) {
        this.urlFragment = urlFragment;
    }

    /**
     * Starts with an empty, mutable channel list.
     */
    public Category(String displayName, String name, String urlFragment) {
        this(displayName, name, urlFragment, new ArrayList<Channel>());
    }

    public Category(String displayName, String name, String urlFragment,
            List<Channel> channels) {
        this.displayName = displayName;
        this.name = name;
        this.urlFragment = urlFragment;
        this.channels = channels;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public String toString() {
        return getDisplayName();
    }

    /**
     * Looks for a drawable named icon_ plus the lower-cased name, such as icon_technology, and
     * otherwise uses the default icon. This does not read the icon field.
     */
    public int getIconResourceId() {
        int resId = SelnerixApp
                .getAppContext()
                .getResources()
                .getIdentifier(
                        "icon_" + this.getName().toLowerCase(),
                        "drawable",
                        SelnerixApp.getAppContext().getPackageName());

        return (resId == 0) ? R.drawable.icon_selnerix_default : resId;
    }

    /**
     * Same lookup with the tab_ prefix, such as tab_food, with the same default.
     */
    public int getBarIconResourceId() {
        int resId = SelnerixApp
                .getAppContext()
                .getResources()
                .getIdentifier(
                        "tab_" + this.getName().toLowerCase(),
                        "drawable",
                        SelnerixApp.getAppContext().getPackageName());

        return (resId == 0) ? R.drawable.icon_selnerix_default : resId;
    }

}
