/*
 * Acts as the caller-facing entry point for uploads. startUpload binds to UploaderService with a
 * new connection that carries the upload arguments. The connection reports back through this
 * object's UploadListener methods, which forward to whatever listener is set at that moment.
 * setListener swaps that listener, and detach cuts the connection's link to this client.
 */
package com.cyvatro.selnerix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UploaderClient implements UploadListener {
    
    private Context context;
    private UploaderServiceConnection connection;
    private UploadListener listener;

    public UploaderClient(Context context, UploadListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
    
    public void startUpload(String ibleId, boolean publishAfterSave, String[] contestIds) {
        // Each call makes a new connection and replaces the stored one, so detach later affects
        // only the latest.
        connection = new UploaderServiceConnection(this);
        connection.setArgs(ibleId, publishAfterSave, contestIds);
        Intent intent = new Intent(context, UploaderService.class);
        // BIND_AUTO_CREATE creates the service if needed; the arguments are sent once
        // onServiceConnected runs.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public void onMessage(String message) {
        // With no listener set, progress and results are dropped here.
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
    
    public void detach() {
        if (connection != null) {
            // Only clears the connection's listener; it does not unbind.
            connection.detach();
        }
    }
}
