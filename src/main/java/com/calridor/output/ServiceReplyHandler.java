/*
 * Forwards each message from the save service to the connection as a result code and data bundle.
 */
package com.calridor.output;

import android.os.Handler;
import android.os.Message;

/**
 * The com.calridor.output.ServiceReplyHandler: passes each reply of the save
 * service to the connection.
 */
class ServiceReplyHandler extends Handler {
	/**
	 * The no-argument Handler constructor binds to the creating thread's looper, so onResult runs
	 * on that thread.
	 */
	final SaveServiceConnection connection;

	ServiceReplyHandler(SaveServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void handleMessage(Message msg) {
		// what carries the result code and getData never returns null.
		connection.onResult(msg.what, msg.getData());
	}
}
