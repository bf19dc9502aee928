/*
 * Uploads a list of step images one at a time for an Instructable. start calls uploadNext, which
 * takes the next item, uploads its file with the shared ImageUploadCallback and posts a progress
 * line. The callback calls uploadNext again after each success, so the items run strictly in
 * sequence. When the list is empty, finish runs onSuccess or onFailure depending on whether any
 * item failed, and logs a publish event.
 */
package com.cyvatro.selnerix.service;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.BaseRequest;
import com.selnerix.android.LoginHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ImageUploadQueue {
    
    final UploaderService owner;
    /**
     * Filled by ImageUploadCallback; its size decides between success and failure in finish.
     */
    final List<UploadItem> failedItems;
    /**
     * Consumed from the front, so its size shrinks by one per upload.
     */
    List<UploadItem> pendingItems;
    /**
     * The item now uploading; the callback reads it to know which slot to replace.
     */
    UploadItem current;
    /**
     * One callback instance serves every upload in this queue.
     */
    BaseRequest<JSONObject> callback;
    
    Instructable ible;
    private Runnable onSuccess;
    private Runnable onFailure;
    /**
     * Fixed at construction, so progress counts stay against the original size.
     */
    private int totalCount;
    
    public ImageUploadQueue(UploaderService owner, List pendingItems, Instructable ible,
            Runnable onSuccess, Runnable onFailure) {
        this.owner = owner;
        failedItems = new ArrayList<UploadItem>();
        callback = new ImageUploadCallback(this);
        
        this.pendingItems = pendingItems;
        this.ible = ible;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.totalCount = pendingItems.size();
    }
    
    public void start() {
        uploadNext();
    }
    
    private void uploadImage(FileInfo fileInfo) {
        // Uses the scheme-specific part of the original URL as a local path, e.g.
        // "file:/sdcard/a.jpg" gives "/sdcard/a.jpg".
        File file = new File(fileInfo.getOriginalUrl().getSchemeSpecificPart());
        LoginHelper.uploadFile(owner.getApplicationContext(), file,
                "image/jpeg", callback);
    }
    
    final void uploadNext() {
        if (pendingItems.size() > 0) {
            current = pendingItems.remove(0);
            uploadImage(current.file);
            
            // Gives the 1-based position of the item just started, e.g. 3 items with 2 left after
            // removal gives 1.
            int index = totalCount - pendingItems.size();
            String message = owner.getProgressText(index, totalCount);
            owner.sendStatus(message);
        } else {
            // With nothing pending, uploadNext ends the run instead of uploading.
            finish();
        }
    }
    
    private void finish() {
        // The onSuccess and onFailure runnables, and the analytics that go with them, run only
        // when the matching runnable is non-null.
        if (failedItems.size() == 0) {
            if (onSuccess != null) {
                onSuccess.run();
                
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "succeed");
                params.put("locale", ible.getLocale());
                params.put("step count", String.valueOf(ible.getSteps().size()));
                params.put("category", ible.getCategory());
                params.put("channel", ible.getChannel());
                BaseActivity.logGAEvent("publish", params);
            }
        } else {
            if (onFailure != null) {
                onFailure.run();
                
                // The error text is formatted with the number of failed items, e.g. 2 for two
                // failures.
                String message = owner.getString(R.string.uploading_error, failedItems.size());
                owner.sendMessage(171, message, true);
                BaseActivity.logGAEvent("publish", "status", "error");
            }
        }
    }

}
