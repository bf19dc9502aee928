package com.cyvatro.selnerix.create.metadata;

/**
 * Holds the fragment but never uses it; run() has no effect.
 */
class EmptyRunnable implements Runnable {

    // a reference to the owning <code>CreateMetadataFragment</code>, which was
    // the source for this listener
    final CreateMetadataFragment owner;

    EmptyRunnable(CreateMetadataFragment resp) {
        owner = resp;
    }

    public void run() {
    }
}
