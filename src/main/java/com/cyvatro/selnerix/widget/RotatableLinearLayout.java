/*
 * A LinearLayout that stacks its children vertically in portrait and side by side otherwise, as
 * reported by SelnerixApp.isPortrait(). The orientation is set in each constructor and again on
 * every configuration change.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnerix.android.SelnerixApp;

public class RotatableLinearLayout extends LinearLayout {

    public RotatableLinearLayout(Context context) {
        super(context);

        applyOrientation();
    }

    public RotatableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyOrientation();
    }

    private void applyOrientation() {

        if (SelnerixApp.isPortrait()) {
            this.setOrientation(VERTICAL);
        }
        else {
            this.setOrientation(HORIZONTAL);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        // The superclass runs first, and then the orientation is decided with the same test as
        // applyOrientation.
        super.onConfigurationChanged(newConfig);

        // Orientation comes from SelnerixApp.isPortrait(), not from newConfig.
        if (SelnerixApp.isPortrait()) {
            this.setOrientation(VERTICAL);
        }
        else {
            this.setOrientation(HORIZONTAL);
        }
    }

}
