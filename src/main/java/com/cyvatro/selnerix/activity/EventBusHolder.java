/*
 * Process-wide holder for three listener lists of ActionCallback, each created lazily on its first
 * get and kept in a static field. clearBuses empties and drops all three, so the next get returns
 * a new empty list while callers still holding an old list keep an empty one.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.utility.ActionCallback;
import com.cyvatro.selnerix.utility.WeakListenerList;

public class EventBusHolder {

	/**
	 * Null until the first getMainBus call, and again after clearBuses.
	 */
	private static WeakListenerList<ActionCallback> mainBus = null;
	private static WeakListenerList<ActionCallback> feedBus = null;
	private static WeakListenerList<ActionCallback> ibleBus = null;
	
	public static WeakListenerList<ActionCallback> getMainBus(){
		if(mainBus == null){
			mainBus = new WeakListenerList<ActionCallback>();
		}
		return mainBus;
	}
	
	public static WeakListenerList<ActionCallback> getFeedBus(){
		if(feedBus == null){
			feedBus = new WeakListenerList<ActionCallback>();
		}
		return feedBus;
	}
	
	public static WeakListenerList<ActionCallback> getIbleBus(){
		if(ibleBus == null){
			ibleBus = new WeakListenerList<ActionCallback>();
		}
		return ibleBus;
	}

	public static void clearBuses() {
		if (mainBus != null){
			mainBus.clear();
			mainBus = null;
		}
		if (feedBus != null) {
			feedBus.clear();
			feedBus = null;
		}
		if (ibleBus != null) {
			ibleBus.clear();
			ibleBus = null;
		}
	}
	
	
}
