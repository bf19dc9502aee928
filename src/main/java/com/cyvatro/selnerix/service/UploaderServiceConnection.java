/*
 * Binds to the upload service and carries one upload request to it. setArgs fills the argument
 * Bundle and the static currentIble, and onServiceConnected sends them as message 1 with a reply
 * Messenger. The service's replies come back through ConnectionMessageHandler into deliverResult.
 * There, code 170 carries progress text, and any other code is the final result, which clears
 * currentIble, unbinds, and is passed on or held when no listener is attached.
 */
package com.cyvatro.selnerix.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.selnerix.android.SelnerixApp;

public class UploaderServiceConnection implements ServiceConnection {
    
    /**
     * Static, so it is shared by all connections; it is set in setArgs and cleared on disconnect
     * or on a final result.
     */
    public static String currentIble = null;
    
    /**
     * Holds the final result when it arrives after detach.
     */
    private int pendingResultCode;
    private Bundle pendingResultData;

    private UploadListener listener;
    private Bundle uploadArgs = new Bundle();
    /**
     * Handler() binds to the Looper of the thread that constructs this connection, so replies are
     * handled there.
     */
    private final Messenger replyMessenger = new Messenger(new ConnectionMessageHandler(this));
    
    private Context context;
    private UploaderServiceConnection self;
    
    public UploaderServiceConnection(UploadListener listener) {
        // unbindService below goes through this application context.
        this.context = SelnerixApp.getAppContext();
        this.listener = listener;
        this.self = this;
    }
    
    public void setArgs(String ibleId, boolean publish, String[] contests) {
        uploadArgs.putString("arg.selnerix.ible", ibleId);
        uploadArgs.putBoolean("arg.selnerix.ispublish", publish);
        uploadArgs.putStringArray("arg.selnerix.contests", contests);
        currentIble = ibleId;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("UploaderServiceConnection", "onServiceConnected");
        Messenger serviceMessenger = new Messenger(service);
        try {
            // What 1 is the only code UploadMessageHandler acts on.
            Message msg = Message.obtain(null, 1);
            msg.setData(uploadArgs);
            // Tells the service where to send progress and results.
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
        } catch (Exception e) {
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("UploaderServiceConnection", "onServiceDisconnected");
        currentIble = null;
    }
    
    final void deliverResult(int resultCode, Bundle resultData) {
        // Code 170 is progress only; the connection stays bound and the listener is kept.
        if (resultCode == 170) {
            String message = resultData.getString("com.cyvatro.instructable.uploading.message");
            if (listener != null) {
                listener.onMessage(message);
            }
        } else {
            currentIble = null;
            
            if (context != null) {
                try {
                    // The context is nulled after the first final result, so later final codes
                    // skip unbinding.
                    context.unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                context = null;
            }
            
            if (listener != null) {
                // A detached connection instead keeps the result in the pending fields.
                notifyListener(resultCode, resultData);
            } else {
                pendingResultCode = resultCode;
                pendingResultData = resultData;
            }
            
            self = null;
            // Cleared after the final result, so later messages reach no listener.
            listener = null;
        }
    }

    private void notifyListener(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
    
    public void detach() {
        // Later results are stored instead of delivered.
        listener = null;
    }
}
