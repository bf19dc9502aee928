/*
 * Sums signed steps and keeps the peak: +1, +1, -1, -1 ends at 0 but reports 2, and the peak never
 * falls below 0.
 */
package com.calridor.actions;

/**
 * The counter of extra bitmap copies: it follows the running count and
 * reports the highest value reached.
 */
public class ValueAccumulator {
    private float current;
    private float max;

    void add(float value) {
        current += value;
        if (current > max) {
            max = current;
        }
    }

    public float getValue() {
        return max;
    }
}
