/*
 * Handles messages for a SaveService. A save request stores the sender's replyTo on the service
 * and runs handleSave with the service's intent; other codes go to Handler.
 */
package com.calridor.output;

import android.os.Handler;
import android.os.Message;

class SaveServiceHandler extends Handler {
	final SaveService owner;
	
	SaveServiceHandler(SaveService owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // save request from a bound client
			owner.replyTo = msg.replyTo;
			owner.handleSave(owner.intent);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

}
