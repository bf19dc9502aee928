/*
 * Holds mutable style values for its owning StyledOverlay, defaulting to opaque black, a magenta
 * border, and -1 border width and selection.
 */
package com.calridor.express.overlay;

import android.graphics.Color;

public class OverlayStyle {
    public int backgroundColor, borderColor;
    public float borderWidth;
    public int selectedIndex;
    public int alpha;
    final StyledOverlay owner;

    public OverlayStyle(StyledOverlay owner) {
        this.owner = owner;
        backgroundColor = Color.BLACK;
        borderColor = Color.MAGENTA;
        borderWidth = -1.0f;
        selectedIndex = -1;
        alpha = 255;
    }
}
