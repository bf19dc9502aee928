/*
 * Click listener that ContainerObserver attaches to each child view. It forwards the click to the
 * consumer's item-selected listener with the view, its position and the adapter's item id, passing
 * null as the parent. It does nothing when no listener is set.
 */
package com.selnerix.android;

import android.view.View;

import com.selnerix.android.stupid.AdapterConsumer;

class ItemClickListener2 implements View.OnClickListener {
	final ContainerObserver owner;
	private final AdapterConsumer consumer;
	private final View itemView;
	private final int position;

	ItemClickListener2(ContainerObserver containerObserver, AdapterConsumer consumer,
			View itemView, int position) {
		this.owner = containerObserver;
		this.consumer = consumer;
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (consumer.getOnItemSelectedListener() != null) {
			consumer.getOnItemSelectedListener().onItemSelected(null, itemView,
					position, consumer.getAdapter().getItemId(
							position));
		}
	}
}
