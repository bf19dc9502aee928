/*
 * Index access to pack items plus bulk thumbnail recycling.
 */
package com.calridor.model;

public interface PackItemSource {

    PackItem getItem(int i);

    void recycleThumbs();
}
