package com.calridor.express.overlay;

/**
 * The com.calridor.express.overlay.StyledOverlay: the owner type of an
 * OverlayStyle. Nothing implements it.
 */
public interface StyledOverlay {
}
