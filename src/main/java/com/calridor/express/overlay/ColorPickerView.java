/*
 * Turns a slider position into a colour by blending neighbouring entries of rainbowColors, and
 * turns a colour back into a position by its hue. The chosen colour is kept in selectedColor,
 * which getSelectedColor returns.
 */
package com.calridor.express.overlay;

import android.content.Context;
import android.graphics.Color;

import com.calridor.utilities.UiUtils;
import com.calridor.widget.Slider;

/**
 * The com.calridor.express.overlay.ColorPickerView: a Slider drawn as a
 * rainbow bar (mode 3). The value 0..100 runs along rainbowColors; the selected colour is taken
 * from the value before the listener hears of it, and setSelectedColor moves the thumb to the
 * colour's hue (a grey keeps its own colour until the thumb is moved).
 */
public class ColorPickerView extends Slider {
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
        setSizes(0, 0, UiUtils.dpToPx(context, 4), UiUtils.dpToPx(context, 60), Color.WHITE);
        setSliderBarMode(3);
        setMinValue(0);
        setMaxValue(100);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        float[] hsv = new float[3];
        // Hue runs from 0 to 360 and the value from 0 to 100, so a hue of 180 puts the thumb at
        // 50.
        Color.colorToHSV(color, hsv);
        // The rainbow has six equal sections over 360 degrees of hue.
        setValue(hsv[0] / 360f * 100f, false);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public void dispatchValueDragged(float value) {
        selectedColor = colorAt(value);
        super.dispatchValueDragged(value);
    }

    @Override
    public void dispatchValueChanged(float value) {
        selectedColor = colorAt(value);
        super.dispatchValueChanged(value);
    }

    /**
     * Interpolates rainbowColors at the value's fraction of the range.
     */
    private int colorAt(float value) {
        // The value becomes a fraction of the range, clamped to 0..1, and then a position between
        // colour entries. i is capped at length - 2, so a fraction of 1 gives t 1 and the last
        // colour without reading past the array.
        float f = (value - getMinValue()) / (getMaxValue() - getMinValue());
        f = Math.max(0f, Math.min(1f, f));
        float pos = f * (rainbowColors.length - 1);
        int i = Math.min((int) pos, rainbowColors.length - 2);
        float t = pos - i;
        int c0 = rainbowColors[i], c1 = rainbowColors[i + 1];
        // Each channel is mixed linearly, so t 0.25 goes a quarter of the way from c0 to c1, and
        // the result is always fully opaque.
        return Color.rgb(
                Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * t),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * t),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * t));
    }
}
