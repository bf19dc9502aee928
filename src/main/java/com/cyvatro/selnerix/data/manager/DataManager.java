package com.cyvatro.selnerix.data.manager;

import android.os.Handler;
import android.view.View;

/**
 * Base class for data managers. Posted runnables are skipped once the manager is destroyed.
 */
public abstract class DataManager {
    /**
     * With no Looper argument the Handler binds to the creating thread's looper, so construct
     * managers on a looper thread; every posted runnable runs there.
     */
    private Handler mHandler = new Handler();
    private boolean mIsDestroyed = false;
    
    public abstract View getEmptyView();

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Marks the manager as destroyed, drops pending callbacks and detaches the empty view's click listener.
     */
    public void destroy() {
        try{
            // The flag is set before callbacks are removed, so a runnable that still runs after
            // destroy() sees it and skips.
            mIsDestroyed = true;
            mHandler.removeCallbacksAndMessages(null);       
        } catch(Exception e) {}
        
        if (getEmptyView() != null) {
            getEmptyView().setOnClickListener(null);
        }
    }

    public void post(final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when posted, so work queued before destroy()
                // is skipped after it.
                if (runnable != null && !isDestroyed()) {
                    runnable.run();
                }
            }
        });
    }

    public void postDelayed(final Runnable runnable, long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (runnable != null && !isDestroyed()) {
                    runnable.run();
                }
            }
        }, delayMillis);
    }

  
}
