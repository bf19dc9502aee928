/*
 * Confirms the edit-choice dialog: it reads the online radio button in the dialog's view and opens
 * the editor with that choice.
 */
package com.cyvatro.selnerix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.stupid.Util;

class OnlineChoiceListener implements DialogInterface.OnClickListener {
    private final View view;
    private final Context context;
    private final Instructable instructable;
    private final int mode;

    OnlineChoiceListener(View view, Context context, Instructable instructable,
            int mode) {
        this.view = view;
        this.context = context;
        this.instructable = instructable;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Util.dismissDialog(dialog);

        // A checked online button passes useOnline true, and any other selection passes false;
        // view must be the dialog layout that holds R.id.online.
        final boolean useOnline = ((RadioButton) view.findViewById(R.id.online))
                .isChecked();
        CreateActivity.startEditor(context, instructable, mode, useOnline);
    }
}
