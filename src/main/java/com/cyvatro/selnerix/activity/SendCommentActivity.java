/*
 * Keeps one Comment model whose file list is the screen's only attachment state. Camera, gallery
 * and media-store results become URIs in pendingImageUris; onResume hands them to ImageImportTask,
 * whose listener adds the imported files. refreshAttachments then redraws the sortable grid from
 * the file list. The file list and the pending camera code survive recreation through the saved
 * instance state. Done builds a CommentUploader that reports back through onResult and
 * onUploadFailed.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.create.metadata.CameraCapture;
import com.cyvatro.selnerix.data.Comment;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.gallery.GalleryScrollView;
import com.cyvatro.selnerix.gallery.SortCommentImageLayout;
import com.cyvatro.selnerix.service.BooleanCallback;
import com.cyvatro.selnerix.service.CommentUploader;
import com.cyvatro.selnerix.utility.ImageImportTask;
import com.cyvatro.selnerix.widget.StepImageData;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a comment (a reply, or an "I made it") with optional photos, and posts it through
 * CommentUploader. RESULT_OK is returned once the comment is posted.
 */
public class SendCommentActivity extends BaseActivity implements View.OnClickListener, BooleanCallback {
    /**
     * Holds ids, flags, body and attached files; the body is filled only when Done is pressed.
     */
    Comment commentData;
    /**
     * Typed as View but always cast to SortCommentImageLayout, so the image_grid layout must use
     * that class.
     */
    View fileGrid;
    /**
     * 65298 while a camera capture runs; onResume collects the captured images once.
     */
    int pendingRequestCode;
    /**
     * Images waiting to be imported; emptied at the end of every onResume.
     */
    private List<Uri> pendingImageUris = new ArrayList<Uri>();
    private EditText bodyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_comment);
        Bundle extras = getIntent().getExtras();
        commentData = new Comment();
        commentData.setFiles(new ArrayList<FileInfo>());
        commentData.setInstructableId(Util.getString(extras, "comment.ible.id", null));
        commentData.setInReplyTo(Util.getString(extras, "comment.replyto", null));
        // Unlike the string extras, the flag is read straight from the Bundle, so the null check
        // is needed here.
        commentData.setIMadeIt(extras != null && extras.getBoolean("comment.madeit", false));
        String replyToUser = Util.getString(extras, "comment.replyto.user", "");
        ((TextView) findViewById(R.id.inreplyto)).setText(replyToUser);
        findViewById(R.id.inreplyto).setVisibility(Util.isEmpty(replyToUser) ? View.GONE : View.VISIBLE);
        bodyText = (EditText) findViewById(R.id.body);
        findViewById(R.id.camera).setOnClickListener(new SendCommentCameraClickListener(this));
        findViewById(R.id.gallery).setOnClickListener(new SendCommentGalleryClickListener(this));
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        fileGrid = findViewById(R.id.image_grid);
        ((SortCommentImageLayout) fileGrid).setScrollView((GalleryScrollView) findViewById(R.id.gallery_scroll));
        ((SortCommentImageLayout) fileGrid).setManagerListener(new SendCommentImageListener(this));
        // Restores state after recreation, which can happen while the camera is open.
        if (savedInstanceState != null) {
            pendingRequestCode = savedInstanceState.getInt("comment.pending", 0);
            try {
                // If the saved JSON does not parse, the error is logged and the list stays empty.
                commentData.getFiles().addAll(JsonModel.fromJSONArray(new JSONArray(Util.getString(savedInstanceState, "comment.files", "[]")), FileInfo.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the restore so that restored files are drawn at once.
        refreshAttachments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("comment.pending", pendingRequestCode);
        // Files are stored as a JSON string because the Bundle holds no FileInfo list directly.
        outState.putString("comment.files", JsonModel.toJSONArray(commentData.getFiles(), true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The code is cleared before the URIs are collected, so a later resume does not collect
        // them again.
        if (pendingRequestCode == 65298) {
            pendingRequestCode = 0;
            pendingImageUris.addAll(CameraCapture.getCapturedUris(this));
            CameraCapture.stopCapture();
        }
        // The null check matters because the gallery branch of onActivityResult can store a null
        // list when the extra is missing.
        if (pendingImageUris != null && pendingImageUris.size() > 0) {
            Util.executeAsyncTask(new ImageImportTask(this, new SendCommentFilesListener(this)), new List[]{pendingImageUris});
        }
        // A fresh list keeps the same URIs from being imported twice; onActivityResult runs before
        // onResume, so its URIs are imported in the very next pass.
        pendingImageUris = new ArrayList<Uri>();
    }

    /**
     * Rebuilds all grid cells from the file list, e.g. three files give cells with indexes 0 to 2
     * and numbers 1 to 3.
     */
    final void refreshAttachments() {
        List<StepImageData> data = new ArrayList<StepImageData>();
        for (int i = 0; i < commentData.getFiles().size(); i++) {
            data.add(new StepImageData(commentData.getFiles().get(i), i, i + 1, R.drawable.wrong_image));
        }
        ((SortCommentImageLayout) fileGrid).setData(data);
        fileGrid.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without extras are ignored for every request code.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == 65297) {
            // The gallery list replaces any pending URIs rather than adding to them.
            pendingImageUris = data.getExtras().getParcelableArrayList("com.cyvatro.selnerix.gallery.images");
        } else if (requestCode == 3) {
            // Camera fallback: the thumbnail comes back in "data" and is stored in the media store.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), (Bitmap) data.getExtras().get("data"), null, null);
            // insertImage gives null when the bitmap cannot be stored, and the image is then
            // dropped.
            if (url != null) {
                pendingImageUris.add(Uri.parse(url));
            }
        } else if (requestCode == 4081 && !Util.isEmpty(data.getStringExtra("result"))) {
            try {
                List<FileInfo> remaining = JsonModel.fromJSONArray(new JSONArray(data.getStringExtra("result")), FileInfo.class);
                commentData.getFiles().clear();
                commentData.getFiles().addAll(remaining);
                refreshAttachments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Send (done) posts the comment; cancel asks before the comment is dropped.
     */
    @Override
    public void onClick(View v) {
        // Any view other than Done, i.e. Cancel, takes the same confirm path as the Back key.
        if (v.getId() == R.id.done) {
            commentData.setBody(bodyText.getText().toString());
            CommentUploader uploader = new CommentUploader(this, commentData);
            uploader.setActivity(this);
            uploader.setListener(this);
            // Upload runs with this activity as both its host and its listener; it ends in
            // onResult or in onUploadFailed.
            uploader.start();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly: only the discard button's listener does, and
        // the cancel button does nothing.
        Util.confirm(this, getString(R.string.title_discard_comment), getString(R.string.message_q_discard_comment),
                getString(R.string.label_discard), new SendCommentCancelListener(this),
                getString(R.string.label_cancel), new NoOpDialogClickListener(this));
    }

    @Override
    public void onResult(boolean result) {
        // A false result keeps the screen and the typed comment as they are.
        if (result) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * An image upload failed; the comment stays on screen so it can be sent again.
     */
    public void onUploadFailed() {
        Toast.makeText(this, getString(R.string.message_comment_fail), Toast.LENGTH_SHORT).show();
    }
}
