/*
 * Adds a colour picker to the brush menu's collapsible content view and keeps the inherited
 * brushColor in step with it. setupViews has to run before setExpanded or the picker callbacks
 * fire, since it looks up both views they touch. After that, the toggle button's listener drives
 * expansion.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.calridor.express.ViewIds;
import com.calridor.express.overlay.ColorPickerView;
import com.calridor.widget.ValueListener;

/**
 * The com.calridor.express.tools.CollapsiblePanel: the doodle tool, a
 * BrushPanel whose menu has a collapsible content view holding the brush colour picker. The
 * panel_toggle button expands and collapses it.
 */
public class CollapsiblePanel extends BrushPanel implements ValueListener {
    private View contentView;
    private View toggleButton;
    private ColorPickerView colorPicker;

    @Override
    public void setupViews(View menu, Bitmap bitmap) {
        // The base class sets up its menu first, so brushColor already holds the colour the picker
        // starts on.
        super.setupViews(menu, bitmap);
        contentView = menu.findViewById(ViewIds.panel_content);
        // The content view must be a ViewGroup, because the picker is added into it and fills its
        // width.
        colorPicker = new ColorPickerView(getContext());
        ((ViewGroup) contentView).addView(colorPicker, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colorPicker.setSelectedColor(brushColor);
        colorPicker.setOnValueChangedListener(this);

        toggleButton = menu.findViewById(ViewIds.panel_toggle);
        toggleButton.setOnClickListener(new VisibilityToggleListener(this));
        // This comes last because it uses toggleButton, and the panel always starts collapsed.
        setExpanded(false);
    }

    View getContentView() {
        return contentView;
    }

    void setExpanded(boolean expanded) {
        contentView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The button's selected state mirrors whether the content is shown.
        toggleButton.setSelected(expanded);
    }

    @Override
    public void onValueChanged(float value) {
        // Both callbacks ignore value and read the colour from the picker, so brushColor follows
        // the picker during a drag and when the drag ends.
        brushColor = colorPicker.getSelectedColor();
    }

    @Override
    public void onValueSettled(float value) {
        brushColor = colorPicker.getSelectedColor();
    }
}
