/*
 * Names the blend modes for overlays; ordinals run from NORMAL at 0 to DST_IN at 10.
 */
package com.calridor.processing;

/**
 * The blend mode enum. The ordinal is parcelled (OverlayEffect), so the
 * order of the constants must not change.
 */
public enum BlendMode {
    NORMAL,
    MULTIPLY,
    OVERLAY,
    ADD,
    LIGHTEN,
    SCREEN,
    LAYER,
    SOFTLIGHT,
    DARKEN,
    HARDLIGHT,
    DST_IN
}
