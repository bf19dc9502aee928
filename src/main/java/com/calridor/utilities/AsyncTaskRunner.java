/*
 * Starts AsyncTasks on the shared thread pool instead of the default serial executor. run takes
 * loosely typed Object parameters, while execute keeps the task's own parameter type.
 */
package com.calridor.utilities;

import android.os.AsyncTask;

/**
 * The task starter: runs tasks on the shared thread pool, so that one long
 * task (a backup save, an upload) does not hold up the others.
 */
public class AsyncTaskRunner {

    public static void run(AsyncTask<Object, ?, ?> task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static <P> void execute(AsyncTask<P, ?, ?> task, P[] params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
