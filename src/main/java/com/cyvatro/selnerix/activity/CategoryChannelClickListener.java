/*
 * Handles a pick in the channel dialog: the dialog's item index selects from the current
 * category's channel list, and the activity's channel, the loader filter and the title are updated
 * together.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

import com.cyvatro.selnerix.data.Channel;

/**
 * Switches the explored category to the channel picked in the dialog
 */
class CategoryChannelClickListener implements DialogInterface.OnClickListener {
    final CategoryExploreActivity activity;

    CategoryChannelClickListener(CategoryExploreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Compared by reference, so picking the channel that is already active leaves the filter
        // and title untouched.
        if (activity.channel != activity.category.getChannels().get(which)) {
            activity.channel = (Channel) activity.category.getChannels().get(which);
            // The channel name becomes the loader's category filter; CategoryPagerAdapter later
            // clears it by passing null.
            activity.contentLoader.setKeywordsAndCategory(
                    activity.keywords, activity.channel.getName());
            activity.updateTitle();
        }
    }
}
