/*
 * FeedItemAdapter subclass that keeps a Context and returns an item click listener supplied by the
 * caller from createClickListener, instead of building a new one.
 */
package com.selnerix.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.data.FeedItem;

import java.util.List;

public abstract class FeedItemAdapter2<T extends FeedItem> extends FeedItemAdapter<T> {
    public final Context context;
    public ItemClickListener<T> itemListener;

    public FeedItemAdapter2(Context context,
                            List<T> items,
                            PageRequestListener pageListener,
                            ItemClickListener<T> itemListener) {
        super(items, pageListener);
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public ItemClickListener<T> createClickListener() {
        return itemListener;
    }

    /**
     * Returns no view by default.
     */
    protected View getItemView(int position, T item, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Also drops the item listener, so createClickListener returns null after this call.
     */
    @Override
    public void clearPageListener() {
        super.clearPageListener();
        itemListener = null;
    }
}
