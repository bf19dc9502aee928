/*
 * When run, starts a new thread that runs an UploadTask, so the Instructable is saved off the
 * calling thread.
 */
package com.cyvatro.selnerix.service;

import com.cyvatro.selnerix.data.Instructable;

class UploadLauncher implements Runnable {
    
    final UploaderService owner;
    private final Instructable ible;
    
    UploadLauncher(UploaderService owner, Instructable ible) {
        this.owner = owner;
        this.ible = ible;
    }
    
    @Override
    public void run() {
        new Thread(new UploadTask(this, ible)).start();
    }
}
