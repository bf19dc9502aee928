/*
 * Static math for touch handling: the distance and angle between the first two pointers of a
 * MotionEvent, the distance between two points, and float comparison within a threshold or within
 * a fixed tolerance of 0.0001.
 */
package com.calridor.utilities;

import android.view.MotionEvent;

/**
 * Distances, angles and tolerant comparisons for the touch handlers.
 */
public final class GeometryUtils {

    private static final float EPSILON = 0.0001f;

    private GeometryUtils() {
    }

    /** Distance between the first two pointers of the event. */
    public static float spacing(MotionEvent event) {
        // Callers must make sure at least two pointers are down.
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    public static float pointerDistance(MotionEvent event) {
        return spacing(event);
    }

    /** Angle in degrees of the line from the first pointer to the second. */
    public static float pointerAngle(MotionEvent event) {
        // atan2 gives -180 to 180 degrees in screen coordinates, where y grows downward, so a
        // second pointer straight below the first gives 90.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static boolean isNear(float a, float b, float threshold) {
        // Inclusive: a difference exactly equal to the threshold counts as near.
        return Math.abs(a - b) <= threshold;
    }

    public static boolean nearlyEquals(float a, float b) {
        return isNear(a, b, EPSILON);
    }

    public static boolean almostEquals(float a, float b) {
        return nearlyEquals(a, b);
    }
}
