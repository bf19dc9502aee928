/*
 * Saves the given Instructable through the service reached via its UploadLauncher, on the thread
 * that the launcher starts.
 */
package com.cyvatro.selnerix.service;

import com.cyvatro.selnerix.data.Instructable;

class UploadTask implements Runnable {
    final UploadLauncher owner;
    private final Instructable ible;
    
    UploadTask(UploadLauncher owner, Instructable ible) {
        this.owner = owner;
        this.ible = ible;
    }

    @Override
    public void run() {
        owner.owner.saveInstructable(ible);
    }
}
