/*
 * Dialog button listener that only dismisses its dialog, via Util.dismissDialog.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

import com.selnerix.android.stupid.Util;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        Util.dismissDialog(dialog);
    }
}
