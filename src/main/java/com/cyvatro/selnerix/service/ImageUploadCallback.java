/*
 * Handles the server reply to one image upload from ImageUploadQueue. On success it replaces the
 * queue's current local file with the server's FileInfo, keeps the image notes, deletes the local
 * copy, saves the Instructable and moves the queue on. On failure it records the item and sends
 * the server message to the service.
 */
package com.cyvatro.selnerix.service;

import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.utility.ImageImportHelper;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadCallback extends BaseRequest<JSONObject> {
    
    final ImageUploadQueue queue;
    
    ImageUploadCallback(ImageUploadQueue queue) {
        this.queue = queue;
    }

    @Override
    public void doCallback(String urlString, JSONObject result, com.androidquery.callback.AjaxStatus response) {
        onImageUploaded(urlString, result, response);
    }
    
    public void onImageUploaded(String urlString, JSONObject result, com.androidquery.callback.AjaxStatus response) {
        // With no status or no current item there is nothing to update, and the queue neither
        // advances nor records a failure.
        if (response == null || queue.current == null) {
            return;
        }
        FileInfo file = null;
        try {
            // Only HTTP 201 with a body counts as success; any other code is thrown as an
            // exception so both failure kinds share the catch below.
            if (response.getCode() == 201 && result != null) {
                JSONArray filesInfo = result.getJSONArray("loaded");
                file = new FileInfo();
                // Only the first entry of the "loaded" array is used.
                file.fromJSON(filesInfo.getJSONObject(0));
            } else {
                throw new JSONException(response.getCode() + ", " + response.getError());
            }
        } catch (Exception e) {
            TrackingLogger.logFatal(e);
            file = null;
        }

        if (file != null) {
            // The notes are copied from the local FileInfo before it is replaced.
            file.setImageNotes(queue.current.file.getImageNotes());
            // Puts the uploaded file at the item's own slot in its step's file list.
            queue.current.step.getFiles().set(queue.current.index, file);

            ImageImportHelper.deleteLocalFiles(queue.current.file);

            try {
                // A failed save is logged but does not stop the queue.
                CreateActivity.saveToFile(queue.owner, queue.ible);
            } catch (Exception e) {
                TrackingLogger.logFatal(e);
            }

            queue.uploadNext();
        } else {
            // Records the item and sends code 171 with the server message to the service; this
            // path does not call uploadNext.
            queue.failedItems.add(queue.current);
            queue.owner.sendMessage(171, response.getMessage(), true);
        }
    }
}
