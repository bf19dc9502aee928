package com.calridor.express.tools;

/**
 * A callback for a requested tool action.
 */
public interface ActionCallback {

    /**
     * Called when the action is requested.
     */
    void onActionRequested();

}
