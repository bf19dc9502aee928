/*
 * Runnable whose run does nothing, for wherever a Runnable is required but no action is wanted.
 */
package com.cyvatro.selnerix.service;

class NoOpRunnable implements Runnable {
    
    final UploaderService owner;
    
    NoOpRunnable(UploaderService owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // Do nothing
    }
}
