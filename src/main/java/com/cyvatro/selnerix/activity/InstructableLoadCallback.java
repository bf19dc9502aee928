/*
 * Checks the server copy of an instructable before editing it. The reply is parsed into a
 * throwaway Instructable, and only its edit version is used. A newer server version offers the
 * user a choice through CreateActivity.showEditChoice. Otherwise, or on any error, the editor
 * opens with useOnline false.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;
import android.content.Context;

import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;
import com.androidquery.callback.AjaxStatus;

import java.io.IOException;

import org.json.JSONObject;

class InstructableLoadCallback extends BaseRequest {
    private final Dialog dialog;
    private final Instructable instructable;
    private final Context context;
    private final int editVersion;

    InstructableLoadCallback(Dialog dialog, Instructable instructable, Context context,
            int editVersion) {
        this.dialog = dialog;
        this.instructable = instructable;
        this.context = context;
        this.editVersion = editVersion;
    }

    @Override
    public void doCallback(String path, Object json, AjaxStatus err) {
        onInstructableChecked(path, (JSONObject) json, err);
    }

    public void onInstructableChecked(String path, JSONObject params, AjaxStatus err) {
        Util.dismissDialog(dialog);
        try {
            //check response code
            if (!LoginHelper.isSuccessResponse(err)) {
                // Turns a failed status into an exception so it takes the same fallback as a parse
                // error.
                throw new IOException("Error from server: " + err.getMessage());
            }

            final Instructable checker = new Instructable();
            checker.fromJSON(params);
            // Example: a local version of 3 against a server version of 5 asks the user. A local 5
            // against a server 5, or a lower server version, opens the editor directly.
            if (instructable.getEditVersion() < checker.getEditVersion()) {
                CreateActivity.showEditChoice(context, instructable, editVersion);
            } else {
                CreateActivity.startEditor(context, instructable, editVersion, false);
            }
        } catch (Exception e) {
            // Every failure, including a failed status, falls back to editing without asking, so a
            // request problem does not keep the editor from opening.
            CreateActivity.startEditor(context, instructable, editVersion, false);
        }
    }
}
