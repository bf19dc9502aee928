/*
 * Handles the reply to a favorite request by flipping the instructable's favorite flag and the
 * favorite button's done state together.
 */
package com.cyvatro.selnerix.activity;

import com.selnerix.android.BaseRequest;
import com.androidquery.callback.AjaxStatus;

class FavoriteCallback extends BaseRequest {

    final DetailActivity activity;

    FavoriteCallback(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doCallback(final String operation, final Object response,
            final AjaxStatus resp) {
        this.onFavoriteResult(operation, (Boolean) response, resp);
    }

    public void onFavoriteResult(final String operation, final Boolean result,
            final AjaxStatus response) {
        // The server result is not read; the button is set to the negation of the current flag
        // first, then the flag is negated, so both end on the same value (true becomes false for
        // both).
        this.activity.favoriteButton.setDoneStatus(!this.activity.instructable.getFavorite());
        this.activity.instructable.setFavorite(!this.activity.instructable.getFavorite());
    }

}
