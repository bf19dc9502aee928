/*
 * Receives the result of a favorite toggle started by InstructableListAdapter.getItemView. It
 * writes the returned flag back onto the Instructable, so the next bind of that row shows the
 * returned state.
 */
package com.cyvatro.selnerix.adapter;

import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.BaseRequest;
import com.androidquery.callback.AjaxStatus;

class FavoriteCallback extends BaseRequest {
    final InstructableListAdapter adapter;
    private final Instructable instructable;

    FavoriteCallback(InstructableListAdapter owner, Instructable item) {
        adapter = owner;
        instructable = item;
    }

    public void doCallback(String tag, Object data, AjaxStatus response)
    {
        // data is cast to Boolean; a null value passes through as null.
        onFavoriteChanged(tag, (Boolean)data, response);
    }

    public void onFavoriteChanged(String tag, Boolean favorite, AjaxStatus response)
    {
        instructable.setFavorite(favorite);
    }

}
