/*
 * Toggle button for marking an entry as a favorite. setFavorite records the entry id and hands the
 * state to the ToggleActionView base. The do and undo hooks both post the entry id to the same
 * "ajax/favorite" endpoint and differ only in which callback parses the reply. After setDoneStatus
 * updates the base state, a scale animation plays on the undo view when the view is done, the undo
 * view is visible and needAnimation is set.
 */
package com.cyvatro.selnerix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class FavoriteActionView extends ToggleActionView {

    /**
     * Set by setFavorite and sent as "entryId" by both hooks.
     */
    private String entryId;

    /**
     * Set only through setNeedAnimation and read through inflateLayout.
     */
    private boolean needAnimation;

    public FavoriteActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteActionView(Context context) {
        super(context);
    }

    public FavoriteActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_button;
    }

    public void setFavorite(final Context context, final String entryId, boolean favorited,
            boolean animation, final BaseRequest<Boolean> callback) {
        this.entryId = entryId;
        // Passes false as the base's animation flag, so the animation argument is not forwarded;
        // the pop animation depends on needAnimation instead.
        setUpActions(context, favorited, false, callback);

    }

    @Override
    protected void undoAction(Context context, BaseRequest<Boolean> callback) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entryId", entryId);

        // The undo path parses the reply with FavoriteAddCallback, which reports success on a
        // "false" body.
        LoginHelper.fetchStringWithParams(ApiClient.getBaseUrl() + "ajax/favorite",
                params, context, true,
                true, new FavoriteAddCallback(this, callback));

    }

    @Override
    protected void doAction(Context context, BaseRequest<Boolean> callback) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entryId", entryId);

        // The do path parses the reply with FavoriteRemoveCallback, which reports success on a
        // "true" body.
        LoginHelper
                .fetchStringWithParams(
                        ApiClient.getBaseUrl()
                                + "ajax/"
                                + "favorite",
                        params, context, true, true, new FavoriteRemoveCallback(this, callback));
    }

    @Override
    protected String getDoSuccessMessage() {
        return getContext().getString(R.string.message_favorite_success);
    }

    @Override
    protected String getUndoSuccessMessage() {
        return getContext().getString(R.string.message_unfavorite_success);
    }

    @Override
    public void setDoneStatus(boolean done) {

        // Runs first, so the visibility check below sees the state the base has just set.
        super.setDoneStatus(done);
        // The animation needs the done state, a visible undo view, and needAnimation true.
        if (done && findViewById(R.id.action_toggle_undo).getVisibility() == View.VISIBLE
                && inflateLayout()) {
            // Grows from 1.0 to 1.25 in both axes, pivoting at the horizontal centre and the
            // bottom edge of the view.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            // Runs for 350 ms with no repeat.
            animation.setDuration(350);
            findViewById(R.id.action_toggle_undo).startAnimation(animation);

        }

    }

    /**
     * Returns needAnimation; setDoneStatus uses it as its last condition.
     */
    public boolean inflateLayout(){
        return needAnimation;
    }
    
    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }
}
