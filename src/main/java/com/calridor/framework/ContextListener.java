/*
 * Defines callbacks that receive a Context on resume and on pause.
 */
package com.calridor.framework;

import android.content.Context;

public interface ContextListener {
    void onResume(Context context);
    
    void onPause(Context context);
}
