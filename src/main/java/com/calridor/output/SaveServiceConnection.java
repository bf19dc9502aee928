/*
 * Binds to the save service through the application context. Once connected, it sends the service
 * a message of type 1 whose replyTo is this connection's messenger. Results reach onResult: code
 * 255 forwards progress, and any other code unbinds and then delivers the final result to the
 * listener, or keeps it as pending when there is no listener. A disconnect is turned into a result
 * with code 2 and an unknown-error message.
 */
package com.calridor.output;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.calridor.Strings;
import com.calridor.utilities.Logger;

public class SaveServiceConnection implements ServiceConnection {
	private Context context;
	private SaveProgressListener listener;
	private int resultCode;
	private Bundle result;
	private boolean pending = false;
	
	public SaveServiceConnection(Context context, SaveProgressListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}
	
	private final Messenger messenger = new Messenger(new ServiceReplyHandler(this)); 
	
	public void bind(Intent intent) {
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	private void notifyResult(int resultCode, Bundle data) {
		listener.onSaveResult(resultCode, data);
		// pending is cleared only after the listener has received the result.
		pending = false;
	}

	final void onResult(int resultCode, Bundle data) {
		// 255 reports progress, every other code ends the save
		if (resultCode == 255) {
			int progress = data.getInt("save_progress");
			
			if (listener != null)
				listener.onProgress(progress);
		} else {
			// Every final code unbinds first, whether or not a listener is attached.
			context.unbindService(this);
			
			if (listener != null) {
				notifyResult(resultCode, data);
			} else {
				pending = true;
				this.resultCode = resultCode;
				this.result = data;
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Logger.debug("onServiceConnected");

		Messenger serviceMessenger = new Messenger(service);

		try {
			Message msg = Message.obtain(null, 1);
			msg.replyTo = messenger;			
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName className) {
		Logger.error("onServiceDisconnected");
		
		Bundle data = new Bundle();
		final String unknownError = "Save failed for unknown reason. Please try smaller sizes to save.";
		data.putString("save_error_msg", unknownError);
		data.putString("save_loc_error_msg", context.getString(Strings.save_error_unknown));

		onResult(2, data);
	}
}
