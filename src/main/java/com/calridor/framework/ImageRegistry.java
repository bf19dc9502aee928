/*
 * Keeps a lazily created singleton list of listeners without duplicates and calls each one with
 * the changed image.
 */
package com.calridor.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry that passes image changes on to the ImageStateListeners
 * added to it.
 */
public class ImageRegistry {
    private static ImageRegistry instance;
    private final List<ImageStateListener> listeners = new ArrayList<ImageStateListener>();

    public static synchronized ImageRegistry getInstance() {
        if (instance == null) {
            instance = new ImageRegistry();
        }
        return instance;
    }

    public synchronized void addListener(ImageStateListener listener) {
        // contains uses equals, so adding an equal listener twice registers it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ImageStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(Image image) {
        List<ImageStateListener> copy;
        synchronized (this) {
            // Listeners are called on a snapshot taken under the lock and run outside it, so a
            // callback may add or remove listeners. A listener removed during a notification still
            // gets that call.
            copy = new ArrayList<ImageStateListener>(listeners);
        }
        for (ImageStateListener listener : copy) {
            listener.onImageChanged(image);
        }
    }
}
