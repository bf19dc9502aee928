/*
 * Re-enables a view when run; LeftMenuClickListener posts it one second after disabling a tapped
 * menu item.
 */
package com.cyvatro.selnerix.ui;

import android.view.View;

class ClickEnabler implements Runnable {
    
    final LeftMenuClickListener listener;
    private final View view;
    
    ClickEnabler(LeftMenuClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }
    
    @Override
    public void run() {
        view.setEnabled(true);
    }
}
