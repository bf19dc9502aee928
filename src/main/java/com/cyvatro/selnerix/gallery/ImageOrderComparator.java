/*
 * Orders StepImageData by ascending index, with equal indices ranked equal. compare casts its raw
 * arguments, so it accepts only StepImageData.
 */
package com.cyvatro.selnerix.gallery;

import com.cyvatro.selnerix.widget.StepImageData;

import java.util.Comparator;

class ImageOrderComparator implements Comparator {
    final SortableGridLayout layout;

    ImageOrderComparator(SortableGridLayout layout) {
        this.layout = layout;
    }

    @Override
    public int compare(Object image1, Object image2) {
        return compareByIndex((StepImageData) image1, (StepImageData) image2);
    }

    public int compareByIndex(StepImageData image1, StepImageData image2) {
        // Compares explicitly instead of subtracting, so indices of opposite sign cannot overflow.
        return image1.index > image2.index ? 1 : (image1.index < image2.index ? -1 : 0);
    }
}
