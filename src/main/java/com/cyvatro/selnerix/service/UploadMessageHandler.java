/*
 * Handles messages sent to the upload service. For what 1, it stores the notification manager and
 * the upload arguments on the service. It then requests the drafts list, and the
 * DraftsLoadCallback for that request starts the upload.
 */
package com.cyvatro.selnerix.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;

class UploadMessageHandler extends Handler {
    
    final UploaderService owner;
    
    UploadMessageHandler(UploaderService owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stored for every message before the switch, so later results go to the most recent
        // sender.
        owner.replyTo = msg.replyTo;
        switch (msg.what) {
            case 1:
                owner.notificationManager = (NotificationManager)owner.getSystemService(Context.NOTIFICATION_SERVICE);
                // These keys match the ones UploaderServiceConnection.setArgs writes.
                owner.draftId = msg.getData().getString("arg.selnerix.ible");
                owner.publishAfterSave = msg.getData().getBoolean("arg.selnerix.ispublish", false);
                owner.contestIds = msg.getData().getStringArray("arg.selnerix.contests");
                
                // Adding the current time as the "random" parameter gives each request a distinct
                // URL.
                String url = ApiClient.buildUrl("getDrafts").addParam("random",
                        String.valueOf(System.currentTimeMillis())).toString();
                LoginHelper.fetchJsonWithOptions(url, owner, false, true, new DraftsLoadCallback(this));
                break;
            default:
                break;
        }
    }
}
