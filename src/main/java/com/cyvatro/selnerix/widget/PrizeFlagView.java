/*
 * A StepTitleFlagView whose fill paint draws a drop shadow: initPaint adds a 4-pixel blur offset 3
 * pixels right and down in translucent black.
 */
package com.cyvatro.selnerix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.selnerix.android.stupid.Util;

public class PrizeFlagView extends StepTitleFlagView {

	public PrizeFlagView(Context context) {
		super(context);
	}

	public PrizeFlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PrizeFlagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * TargetApi covers setLayerType, which is only reached on Honeycomb or later because of the
	 * runtime check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void initPaint() {
		super.initPaint();
        // shadow layers need software rendering on hardware-accelerated views
        if (Util.haveSDK(Build.VERSION_CODES.HONEYCOMB)) {
    		setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
        }
        fillPaint.setShadowLayer(4.0F, 3.0F, 3.0F, 0xBC000000);
	}

}
