/*
 * Carries the Android context for an effect render and lets long work poll whether its task was
 * cancelled.
 */
package com.calridor.model.effect;

import android.content.Context;
import android.os.AsyncTask;

/**
 * The render context of an effect: the Android context plus the task doing
 * the work (may be null); a cancelled AsyncTask makes isCancelled() true.
 */
public class EffectContext {
    private final Context context;
    /**
     * Typed as Object so a caller can pass null or something other than an AsyncTask.
     */
    private final Object task;

    public EffectContext(Context context, Object task) {
        this.context = context;
        this.task = task;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCancelled() {
        // Is false for a null task or for any object that is not an AsyncTask.
        return task instanceof AsyncTask && ((AsyncTask<?, ?, ?>) task).isCancelled();
    }
}
