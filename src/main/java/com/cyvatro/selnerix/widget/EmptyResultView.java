/*
 * Builds a full-size placeholder view in code: a centered inner layout holding an icon and a
 * message, filled by showMessage or one of the fixed error messages. Icon and message sizes depend
 * on the screen size reported by SelnerixApp and on orientation. In portrait the message sits
 * below the icon, and in landscape it sits to the icon's right. The placement is recomputed on
 * every configuration change and replaces the layout params set during construction.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.SelnerixApp;

/**
 * Shown when there is an empty result list
 */
public class EmptyResultView extends RelativeLayout {
    private ImageView iconView;
    private TextView messageView;

    public EmptyResultView(Context context) {
        super(context);
        buildLayout();
    }

    public EmptyResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public EmptyResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    public void showMessage(int stringResourceId, int imageResourceId) {
        messageView.setText(stringResourceId);
        iconView.setImageResource(imageResourceId);
    }

    /**
     * Adjust to network error message
     */
    public void showNetworkError() {
        messageView.setText(R.string.network_error_message);
        iconView.setImageResource(R.drawable.icon_no_internet);
    }

    /**
     * Adjust to server maintain error message
     */
    public void showMaintenanceError() {
        // Uses the same icon as the network error; only the text differs.
        messageView.setText(R.string.network_server_maintain);
        iconView.setImageResource(R.drawable.icon_no_internet);
    }

    /**
     * Layout everything
     */
    private void buildLayout() {
        RelativeLayout insideLayout = new RelativeLayout(getContext());
        insideLayout.setId(R.id.followingFeed);
        android.widget.RelativeLayout.LayoutParams insideParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        insideParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        insideLayout.setLayoutParams(insideParams);

        messageView = new TextView(getContext());
        messageView.setTextColor(getResources().getColor(R.color.text_color));

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setAdjustViewBounds(true);


        // id referenced by the message view's layout rules
        iconView.setId(R.id.image);
        insideLayout.addView(iconView);

        android.widget.RelativeLayout.LayoutParams ibleParam = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ibleParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // These params are temporary, because updateLayoutParams below replaces the message view's
        // params.
        messageView.setLayoutParams(insideParams);
        messageView.setGravity(Gravity.CENTER);

        // The dimension is applied as raw pixels, so it is not scaled a second time.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.getDimensionPixelSize(getContext(), R.dimen.default_ible_size));
        insideLayout.addView(messageView);

        // size the icon and message depending on the screen size
        updateLayoutParams();
        // The view asks to fill its parent; a parent that adds it with its own params replaces
        // these.
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.background_color));

        addView(insideLayout);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size is read again here, so a rotation resizes both the icon and the message.
        updateLayoutParams();
    }

    /**
     * update layout params
     */
    private void updateLayoutParams() {
        // The icon is two thirds of the screen width wide; a 1080-pixel screen gives 720.
        int width = SelnerixApp.getScreenWidth() * 2 / 3;
        float scale = SelnerixApp.getScreenHeight() / SelnerixApp.getScreenWidth() * 1.0f;

        float ibleSize = 0;

        // Icon height depends on orientation and on whether scale is below 1.34. In portrait with
        // width 720 it is 576 below the threshold and 720 otherwise. In landscape on a 1920-wide
        // screen the width is 1280 and the height is 704 or 768.
        if (SelnerixApp.isPortrait()) {
            if (scale < 1.34f) {
                ibleSize = width * 0.8f;
            } else {
                ibleSize = width;
            }

            android.widget.RelativeLayout.LayoutParams insideParams = new android.widget.RelativeLayout.LayoutParams(width, (int) ibleSize);
            insideParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            iconView.setLayoutParams(insideParams);

            android.widget.RelativeLayout.LayoutParams textParam = new android.widget.RelativeLayout.LayoutParams(
                    SelnerixApp.getScreenWidth() * 4 / 5,
                    LayoutParams.WRAP_CONTENT);
            // BELOW points at the id given to the icon in buildLayout, so the icon must keep that
            // id for this rule to place the text.
            textParam.addRule(RelativeLayout.BELOW, R.id.image);
            textParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            messageView.setLayoutParams(textParam);
        } else {
            if (scale < 1.34f) {
                ibleSize = width * 0.55f;
            } else {
                ibleSize = width * 0.6f;
            }

            android.widget.RelativeLayout.LayoutParams insideParams = new android.widget.RelativeLayout.LayoutParams(width, (int) ibleSize);
            insideParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            iconView.setLayoutParams(insideParams);

            android.widget.RelativeLayout.LayoutParams textParam = new android.widget.RelativeLayout.LayoutParams(
                    SelnerixApp.getScreenWidth() * 4 / 5,
                    LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // In landscape the message is placed right of the icon, and both are vertically
            // centered in the inner layout.
            textParam.addRule(RelativeLayout.RIGHT_OF, R.id.image);
            messageView.setLayoutParams(textParam);
        }
    }
}
