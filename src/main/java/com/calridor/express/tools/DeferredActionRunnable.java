/*
 * Calls the owning tool's commitPending, but only if that tool is still active when run.
 */
package com.calridor.express.tools;

class DeferredActionRunnable implements Runnable {
    final BaseTool owner;

    DeferredActionRunnable(BaseTool owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.active) {
            owner.commitPending();
        }
    }
}
