/*
 * Relays each Message that reaches the connection's reply Messenger to
 * UploaderServiceConnection.deliverResult, as a result code and a data Bundle.
 */
package com.cyvatro.selnerix.service;

import android.os.Handler;
import android.os.Message;

class ConnectionMessageHandler extends Handler {
    
    final UploaderServiceConnection owner;
    
    ConnectionMessageHandler(UploaderServiceConnection owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        owner.deliverResult(msg.what, msg.getData());
    }
}
