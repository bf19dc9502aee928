/*
 * Base for the browse fragments. It adds a fixed marker entry to the saved state and offers a
 * Handler that accepts posted work only while an activity is attached. Pending callbacks are
 * cleared when the fragment is destroyed.
 */
package com.cyvatro.selnerix.browse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFragment extends SherlockFragment {
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, normally the main thread.
	 */
	private Handler handler = new Handler();
	
	@Override public void onSaveInstanceState(Bundle outState) {
		//Add a nug to bundle to work around a framework bug
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}	
	
	/**
	 * Drops the runnable instead of queueing it when getActivity() returns null. The check is made
	 * when posting, not when the runnable later runs.
	 */
	public void postIfAttached(Runnable r) {
		Activity activity = getActivity();
	    if(activity!=null) handler.post(r);
	}
	
	public void postDelayedIfAttached(Runnable r, long delayMillis) {
	    Activity activity = getActivity();
	    if(activity!=null) handler.postDelayed(r, delayMillis);
	}	
	
	@Override public void onDestroy() {
	    super.onDestroy();
	    
	    try { 
	        // Passing null removes every pending callback and message, so queued work does not run
	        // after destruction.
	        handler.removeCallbacksAndMessages(null);
	        handler = null;
	    } catch(Exception e) {}
	}
}
