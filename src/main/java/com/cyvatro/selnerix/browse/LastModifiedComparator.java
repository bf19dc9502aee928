/*
 * Orders items by last-modified value, oldest first, placing items without a value after those
 * that have one; the local draft loader sorts with it and then reverses the list.
 */
package com.cyvatro.selnerix.browse;

import com.cyvatro.selnerix.data.Instructable;

import java.util.Comparator;

class LastModifiedComparator implements Comparator {
    final MySelnerixFeedManager owner;

    LastModifiedComparator(MySelnerixFeedManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLastModified((Instructable) o1, (Instructable) o2);
    }

    public int compareLastModified(Instructable i1, Instructable i2) {
        // The == test compares references, so it matches the same object or two null values; equal
        // but distinct values reach compareTo, which returns 0.
        if (i1 == i2 || (i1.getLastModified() == i2.getLastModified()))
            return 0;
        if (i1.getLastModified() == null)
            return 1;
        if (i2.getLastModified() == null)
            return -1;

        return i1.getLastModified().compareTo(i2.getLastModified());

    }
}
