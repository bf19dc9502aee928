/*
 * Favorite button handler: hides the detail screen's controls, then asks the activity to toggle
 * the favorite.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {

    final DetailActivity activity;

    FavoriteClickListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.showControls(false);
        this.activity.toggleFavorite();
    }
}
