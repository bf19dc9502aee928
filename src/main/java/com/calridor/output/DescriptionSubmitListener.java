/*
 * Positive-button handler for the description dialog (id 3): it reads the text typed into the
 * description field and hands it to SaveManager.startSaveTask, which starts the export task.
 */
package com.calridor.output;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.calridor.Ids;

class DescriptionSubmitListener implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;
    final SaveManager saveManager;

    DescriptionSubmitListener(SaveManager saveManager, AlertDialog alertDialog) {

        this.saveManager = saveManager;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        // The field is looked up on the dialog kept from construction; the DialogInterface
        // argument goes unused.
        TextView descriptionView = (TextView) this.dialog.findViewById(Ids.description);
        String description = descriptionView.getText().toString();
        this.saveManager.startSaveTask(description);
    }
}
