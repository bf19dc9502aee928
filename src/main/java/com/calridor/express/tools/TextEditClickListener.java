/*
 * Reopens text editing: shows the editor with the current text, opens the keyboard and hides the
 * live overlay.
 */
package com.calridor.express.tools;

import android.view.View;

class TextEditClickListener implements View.OnClickListener {
    final TextTool owner;

    TextEditClickListener(TextTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setTextEditing(true);
    }
}
