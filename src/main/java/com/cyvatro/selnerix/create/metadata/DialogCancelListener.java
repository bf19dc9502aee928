/*
 * Dialog button listener tied to a StepFragment; its click handler does nothing.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.DialogInterface;

class DialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogCancelListener(StepFragment fragment)
    {
        owner = fragment;
    }

    final StepFragment owner;

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
