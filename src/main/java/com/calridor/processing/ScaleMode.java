/*
 * Picks how an overlay is fitted; STRETCH has ordinal 0 and NINE_PATCH has ordinal 1.
 */
package com.calridor.processing;

/**
 * The overlay scale mode enum. STRETCH draws the overlay as it is; NINE_PATCH
 * has OverlayEffect nine-patch stretch it to the source size. The ordinal is parcelled.
 */
public enum ScaleMode {
    STRETCH,
    NINE_PATCH
}
