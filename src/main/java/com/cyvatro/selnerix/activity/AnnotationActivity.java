/*
 * Shows an image-note editor for one file passed as JSON text under the "ible.image.file" key, and
 * hands the file back under the same key when done. onCreate reads that key from the saved state
 * if there is one, otherwise from the launch extras, parses it with parseFileInfo and gives the
 * result to the ImageNoteCreater view. It then wires four buttons to listeners that each receive
 * this activity. onSaveInstanceState writes the key again so a recreated screen reparses the same
 * file, and returnResult puts it in the result intent before closing.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.widget.ImageNoteCreater;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationActivity extends BaseActivity {
    private View rootView;
    ImageNoteCreater noteCreater;
    private FileInfo fileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.image_note_creater, null);
        this.setContentView(rootView);
        // After recreation the saved bundle wins, because onSaveInstanceState stored the current
        // file under the same key the launch extra uses.
        Bundle fileParamsBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        fileInfo = AnnotationActivity.parseFileInfo(fileParamsBundle);
        // Missing or malformed JSON closes the screen without calling setResult, so the caller
        // gets the default cancelled result.
        if (fileInfo == null)
            finish();
        else {
            noteCreater = (ImageNoteCreater) rootView.findViewById(R.id.creater);
            noteCreater.setImage(fileInfo);
            setupButtons();
        }
    }

    /**
     * Returns null when the key is absent or empty, or when parsing throws; fromJSON only runs on
     * text that parsed as a JSON object.
     */
    public static FileInfo parseFileInfo(Bundle extras) {
        FileInfo fileInfo = null;
        String json = Util.getString(extras, "ible.image.file", "");
        if (!Util.isEmpty(json)) {
            JSONObject jobject = null;
            try {
                jobject = new JSONObject(json);
                fileInfo = new FileInfo();
                fileInfo.fromJSON(jobject);
            } catch (JSONException e1) {
                e1.printStackTrace();
                // Reset because the FileInfo may already exist when fromJSON throws, so a partly
                // filled object is never returned.
                fileInfo = null;
            }
        }
        return fileInfo;
    }

    private void setupButtons() {
        AQuery finder = new AQuery(rootView);
        finder.find(R.id.add).clicked(new AnnotationDoneClickListener(this));
        finder.find(R.id.delete).clicked(new AnnotationTapListener(this));
        finder.find(R.id.done).clicked(new AnnotationResetListener(this));
        finder.find(R.id.logo).clicked(new AnnotationUndoListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fileInfo != null)
            outState.putString("ible.image.file", String.valueOf(JsonModel.toJSON(fileInfo, true)));
    }

    /**
     * Sets RESULT_OK with the current file serialized as JSON under the launch key, then finishes.
     */
    final void returnResult() {
        Intent data = new Intent();
        data.putExtra("ible.image.file", JsonModel.toJSON(fileInfo, true));
        setResult(RESULT_OK, data);
        finish();
    }
}
