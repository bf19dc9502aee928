/*
 * Toggle button for following a user. setUser stores the user id and screen name and hands the
 * followed state and animation flag to ToggleActionView. The do and undo hooks subscribe or
 * unsubscribe that user id through LoginHelper and pass the caller's callback straight through.
 * Both success messages insert the screen name. Every constructor creates the bounds rectangle and
 * the stroke paint before calling inflateLayout.
 */
package com.cyvatro.selnerix.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cyvatro.selnerix.R;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;

public class FollowActionView extends ToggleActionView {

    /**
     * Resized in onMeasure from the measured size.
     */
    private RectF bounds;

    private Paint strokePaint;

    /**
     * Starts true and changes only through setFollowed.
     */
    private boolean followed = true;

    private String userId;

    private String screenName;

    public FollowActionView(Context context) {
        super(context);
        bounds = new RectF();
        strokePaint = new Paint();
        // Must follow the paint's creation, because inflateLayout sets its stroke width.
        inflateLayout();
    }

    public FollowActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        strokePaint = new Paint();
        inflateLayout();

    }

    public FollowActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bounds = new RectF();
        strokePaint = new Paint();
        inflateLayout();

    }

    public void setUser(Context context, String screenName, String userId, boolean followed,boolean animation,BaseRequest<Boolean> callback) {
        this.userId = userId;
        this.screenName = screenName;
        // Unlike FavoriteActionView, this forwards the caller's animation flag to the base.
        setUpActions(context, followed,animation,callback);
    }

    /**
     * Only sets a 1-pixel stroke width; nothing is inflated here.
     */
    private void inflateLayout() {
        strokePaint.setStrokeWidth(1.0f);
    }

    @Override
    protected void undoAction(final Context context,BaseRequest<Boolean> callback) {
        LoginHelper.unsubscribeUser(context, userId,callback);

    }

    @Override
    protected void doAction(final Context context,BaseRequest<Boolean> callback) {

        LoginHelper.subscribeUser(context, userId, callback);

    }

    @Override
    protected String getUndoSuccessMessage() {
        return getContext().getString(R.string.message_unfollow_sucess, screenName);
    }

    @Override
    protected String getDoSuccessMessage() {
        return getContext().getString(R.string.message_follow_success, screenName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_button;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Right takes the measured height and bottom the measured width, e.g. a 200×60 view gives
        // right 60 and bottom 200.
        bounds.right = getMeasuredHeight();
        bounds.bottom = getMeasuredWidth();

    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
