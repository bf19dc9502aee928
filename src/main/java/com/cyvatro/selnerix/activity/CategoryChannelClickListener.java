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
        // Channels are compared by reference, so picking the channel already shown does nothing
        // and the list is not reloaded.
        if (activity.currentChannel != activity.currentCategory.getChannels().get(which)) {
            activity.currentChannel = (Channel) activity.currentCategory.getChannels().get(which);
            activity.currentFragment.setKeywordsAndCategory(
                    activity.keywords, activity.currentChannel.getName());
            activity.updateTitle();
        }
    }
}
