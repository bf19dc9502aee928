/*
 * Shows the current screen brightness, the auto-brightness setting and the day/night mode, and
 * passes user changes to listener objects and AppHelper. Construction inflates the layout and
 * binds the controls; attaching to a window binds them again, and detaching clears their
 * listeners. A switch between portrait and landscape rebuilds the content view and unbinds the old
 * controls first. Any index change from the mode buttons sets night mode on for index 1 and off
 * otherwise, then disposes the Disposable set through setDayNightModeChangeListener, if there is
 * one.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.SelnerixApp;

/**
 * Control for the brightness and day/night mode changes
 *
 */
public class BrightnessControl extends FrameLayout implements IndexChangeListener {
    private boolean isPortrait;
    /**
     * Set from outside and disposed on each day/night index change; the field is not cleared
     * afterwards.
     */
    private Disposable dayNightListener = null;
    private View contentView;


    public BrightnessControl(Context context) {
        super(context);
        init();
    }

    public BrightnessControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        isPortrait = SelnerixApp.isPortrait();
        inflateLayout();

    }

    private int getLayoutId(boolean isArticle) {
        return R.layout.brightness_control;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindControls();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindControls();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change rebuilds the content; other configuration changes leave
        // the bound views as they are.
        boolean newPortraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (newPortraitMode != isPortrait) {
            inflateLayout();
            isPortrait = newPortraitMode;
        }
    }

    private void inflateLayout() {
        if (contentView != null) {
            // Listeners are cleared before the old view is removed, so the discarded controls stop
            // calling into this control.
            unbindControls();
            if (indexOfChild(contentView) != -1) {
                removeView(contentView);
            }
            contentView = null;

        }
        // Inflating with a null root means the layout root's own layout attributes are not
        // applied; addView then gives it this FrameLayout's default params.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(true), null);
        addView(contentView);
        bindControls();
    }

    private void bindControls() {
        final CheckBox autoMode = (CheckBox) findViewById(R.id.auto_brightness);
        // The checked state is restored before the listener is attached, so restoring it does not
        // run BrightnessModeListener.
        autoMode.setChecked(AppHelper.isAutoBrightness(getContext()));
        autoMode.setOnCheckedChangeListener(new BrightnessModeListener(this));

        // Brightness slider
        SeekBar controlBar = (SeekBar) findViewById(R.id.brightness);
        int currentBrightness = AppHelper.getScreenBrightness(getContext());

        // The slider is offset by 20, so progress 0..235 shows brightness 20..255. A brightness of
        // 120 shows as progress 100, and a value under 20 gives a negative progress that SeekBar
        // clamps to 0.
        controlBar.setMax(235);
        controlBar.setProgress(currentBrightness - 20);
        controlBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this, autoMode));

        // Day/Night mode
        ToggleButton filterTab = (ToggleButton) findViewById(R.id.mode_buttons);
        filterTab.setListener(this);
        filterTab.setCurrentIndex(AppHelper.isNightMode(getContext()) ? 1 : 0);
    }

    private void unbindControls() {
        CheckBox autoMode = (CheckBox) findViewById(R.id.auto_brightness);
        autoMode.setOnCheckedChangeListener(null);

        SeekBar controlBar = (SeekBar) findViewById(R.id.brightness);
        controlBar.setOnSeekBarChangeListener(null);

        ToggleButton filterTab = (ToggleButton) findViewById(R.id.mode_buttons);
        filterTab.setListener(null);
    }

    @Override
    public void onIndexChanged(final int index) {
        // Index 1 turns night mode on; any other index turns it off.
        AppHelper.setNightMode(getContext(), index == 1);
        if (getDayNightModeChangeListener() != null) {
            getDayNightModeChangeListener().dispose();
        }
    }

    public Disposable getDayNightModeChangeListener() {
        return dayNightListener;
    }

    public void setDayNightModeChangeListener(Disposable event) {
        dayNightListener = event;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consume all touches so they don't reach the views below
        return true;
    }
}
