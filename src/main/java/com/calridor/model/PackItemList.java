/*
 * Wraps a list of pack items, exposes them by index and by iteration, and recycles their
 * thumbnails through the shared BitmapRecycler. The list is held by reference, so later changes by
 * its owner show here.
 */
package com.calridor.model;

import com.calridor.framework.BitmapRecycler;

import java.util.Iterator;
import java.util.List;

public class PackItemList<T extends PackItem> implements PackItemSource, Iterable<T> {
    private List<T> items;

    public PackItemList(List<T> items)
    {
        this.items = items;
    }

    @Override
    public PackItem getItem(int i)
    {
        return items.get(i);
    }


    @Override
    public void recycleThumbs()
    {
        for(T t : items)
        {
            BitmapRecycler.getInstance().recycle(t.getThumb());
        }
    }

    @Override
    public Iterator<T> iterator()
    {
        return items.iterator();
    }
}
