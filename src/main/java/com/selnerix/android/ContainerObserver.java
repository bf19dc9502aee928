/*
 * Keeps a ViewGroup in step with an adapter. On change, it rebuilds the group's children from the
 * adapter and reuses the old child views in order as convertViews. Each child gets a listener that
 * reports its position to the consumer's item-selected listener. On invalidation, it empties the
 * group.
 */
package com.selnerix.android;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.selnerix.android.stupid.AdapterConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainerObserver extends DataSetObserver {
	ViewGroup context;
	public ContainerObserver(ViewGroup context) {
		this.context = context;
	}
	
	@Override
	public void onChanged() {
		// Keep the current children so the adapter can recycle them
		List<View> views = new ArrayList<View>(context.getChildCount());
		for(int i=0; i< context.getChildCount(); i++) {
			views.add(context.getChildAt(i));
		}
		Iterator<View> it = views.iterator();
		// Children are detached before getView so that reused views have no parent when they are
		// added again.
		context.removeAllViews();
		// The observed ViewGroup must also implement AdapterConsumer, or this cast fails.
		final AdapterConsumer consumer = (AdapterConsumer)context;
		for (int i=0; i<consumer.getAdapter().getCount(); i++) {
			View v = null;
			if(it.hasNext()) {
				v = it.next();
			}
			final View itemView = consumer.getAdapter().getView(i, v, context);
			final int counter = i;
			itemView.setOnClickListener(new ItemClickListener2(this, consumer, itemView, counter));
			context.addView(itemView);
		}
		super.onChanged();
	}
	
	@Override
	public void onInvalidated() {
		context.removeAllViews();
		super.onInvalidated();
	}
}
