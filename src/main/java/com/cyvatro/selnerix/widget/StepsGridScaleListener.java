/*
 * Pinch handler that multiplies the owner StepsGridView's fontFactor by each gesture's scale
 * factor, clamped to the owner's minFontFactor to maxFontFactor range. Both callbacks return true,
 * so the detector keeps treating the gesture as handled.
 */
package com.cyvatro.selnerix.widget;

import android.view.ScaleGestureDetector;

class StepsGridScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final StepsGridView owner;

    StepsGridScaleListener(StepsGridView parent) {
	owner = parent;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

	// Example: fontFactor 1.8 with max 2.0 and scale 1.2 gives a product of 2.16, which is clamped
	// to 2.0.
	float scaleFactor = detector.getScaleFactor();
	float orig = owner.fontFactor;
	owner.fontFactor *= scaleFactor;

	if (owner.fontFactor > owner.maxFontFactor) {
	    owner.fontFactor = owner.maxFontFactor;
	    scaleFactor = owner.maxFontFactor / orig;
	} else if (owner.fontFactor < owner.minFontFactor) {
	    owner.fontFactor = owner.minFontFactor;
	    scaleFactor = owner.minFontFactor / orig;
	}

	return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
	return true; // consume the event
    }
}
