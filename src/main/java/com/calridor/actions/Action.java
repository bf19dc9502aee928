/*
 * Abstract base that every effect action extends: each keeps the layer index it works on and
 * applies itself to a shared BitmapContext through run, while accumulate does nothing by default.
 */
package com.calridor.actions;

/**
 * The base of the effect actions parsed by ActionParser. Each action works on
 * one layer of a BitmapContext, chosen by target (-1 = the top layer).
 */
public abstract class Action {
    protected final int target;

    protected Action(int target) {
        this.target = target;
    }

    public abstract void run(BitmapContext context);

    /**
     * Adds the number of extra bitmap copies this action keeps alive; only layer actions change it.
     */
    public void accumulate(ValueAccumulator accumulator) {
    }
}
