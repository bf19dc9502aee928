/*
 * Callbacks a listener implements to hear when a drag starts and when it ends.
 */
package com.cyvatro.selnerix.gallery;

public interface LayoutCallback {
    void onDragStart();
    
    void onDragEnd();
}
