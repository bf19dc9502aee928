package com.calridor.express.overlay;

/**
 * Stand-in for the missing com.calridor.express.overlay.StyledOverlay: the owner type of an
 * OverlayStyle. Nothing implements it.
 */
public interface StyledOverlay {
}
