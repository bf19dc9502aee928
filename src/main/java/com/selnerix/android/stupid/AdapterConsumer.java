/*
 * Gives ContainerObserver what it needs to rebuild a ViewGroup's children from an adapter and to
 * route their clicks.
 */
package com.selnerix.android.stupid;

import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * The interface of a ViewGroup whose children ContainerObserver rebuilds
 * from an adapter; clicks on the children go to its item-selected listener.
 */
public interface AdapterConsumer {
	Adapter getAdapter();

	/**
	 * A child click goes to this listener, so it acts as the item click handler.
	 */
	AdapterView.OnItemSelectedListener getOnItemSelectedListener();
}
