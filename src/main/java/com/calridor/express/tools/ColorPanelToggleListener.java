/*
 * Toggles the text tool's color panel when clicked. Hiding it goes through setColorPanelState with
 * cleanup, which also resets editState to NOT_EDITING.
 */
package com.calridor.express.tools;

import android.view.View;

class ColorPanelToggleListener implements View.OnClickListener {
    final TextTool owner;

    ColorPanelToggleListener(TextTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        boolean visible = owner.colorPanel.getVisibility() == View.VISIBLE;
        owner.showColorPanel(!visible);
    }
}
