/*
 * Dialog button handler with an empty onClick; its button triggers no action of its own.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final DetailActivity activity;

    NoOpDialogListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }

}
