/*
 * Holds one channel inside a category: a unique name for matching, a display name and a URL
 * fragment. getDisplayName resolves localized text from app string resources at call time, and
 * toString returns that text.
 */
package com.cyvatro.selnerix.data;

import android.annotation.SuppressLint;

import com.selnerix.android.SelnerixApp;

public class Channel {
    String name; // unique name used as identification
    String displayName;
    String urlFragment;

    public Channel(String displayName, String name, String urlFragment) {
        this.displayName = displayName;
        this.name = name;
        this.urlFragment = urlFragment;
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

    public String toString() {
        return this.getDisplayName();
    }

    String mLocalizedName;

    @SuppressLint("DefaultLocale")
    public String getDisplayName() {

        // The resource name is category_ plus the lower-cased name with spaces and hyphens turned
        // into underscores, so Home-Audio Rig gives category_home_audio_rig. A found string is
        // cached; otherwise the last cached value, or failing that displayName, is returned.
        int resid = SelnerixApp
                .getAppContext()
                .getResources()
                .getIdentifier(
                        "category_"
                                + name.toLowerCase().replace(" ", "_")
                                        .replace("-", "_"),
                        "string",
                        SelnerixApp.getAppContext().getPackageName());

        mLocalizedName = (resid == 0) ? mLocalizedName : SelnerixApp.getAppContext()
                .getString(resid);
        return (mLocalizedName != null) ? mLocalizedName : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
