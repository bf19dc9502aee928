/*
 * Runs one worker thread that drains a queue of thumbnail requests, using pending as the single
 * lock over the queue, the cache order and the worker field. request enqueues and starts a worker
 * if none runs. The worker takes requests from the head and renders outside the lock, so new
 * requests can queue meanwhile. It then marks the loader most recent, trims and posts a refresh to
 * the main thread. On finding the queue empty it clears worker under the same lock and exits, so a
 * later request starts a fresh thread.
 */
package com.calridor.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calridor.model.ThumbLoader;
import com.selnerix.android.SelnerixApp;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * The shared thumbnail cache. Requests are rendered one at a time on a
 * worker thread (ThumbLoader.generateThumb with the application context); the loader's holders
 * are then invalidated on the main thread. At most MAX_CACHED thumbnails are kept: the least
 * recently requested ones whose loaders no view shows any more are recycled first.
 */
public final class BitmapRecycler {
    private static final int MAX_CACHED = 60;
    private static BitmapRecycler instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Pending requests; guarded by itself. */
    private final LinkedList<Request> pending = new LinkedList<Request>();
    /** Loaders holding a thumbnail made here, oldest request first; guarded by pending. */
    private final LinkedHashSet<ThumbLoader> cached = new LinkedHashSet<ThumbLoader>();
    /**
     * Non-null while a worker runs, and read and written only under pending.
     */
    private Thread worker;

    private static final class Request {
        final ThumbLoader loader;
        final int width;
        final int height;

        Request(ThumbLoader loader, int width, int height) {
            this.loader = loader;
            this.width = width;
            this.height = height;
        }
    }

    private BitmapRecycler() {
    }

    public static synchronized BitmapRecycler getInstance() {
        if (instance == null) {
            instance = new BitmapRecycler();
        }
        return instance;
    }

    /**
     * Queues the loader's thumbnail at the given size. urgent puts it at the head of the queue;
     * force renders it again even when it already has a thumbnail.
     */
    public void request(ThumbLoader loader, int width, int height, boolean urgent, boolean force) {
        synchronized (pending) {
            // A loader that already has a thumbnail is only moved to the newest end. A
            // LinkedHashSet keeps first-insertion order, so it must be removed and added again.
            if (!force && loader.getThumb() != null) {
                cached.remove(loader);
                cached.add(loader);
                return;
            }
            // At most one request per loader is queued; a new one replaces the old with this
            // call's size and position.
            removePending(loader);
            Request request = new Request(loader, width, height);
            if (urgent) {
                pending.addFirst(request);
            } else {
                pending.addLast(request);
            }
            // This is checked under the same lock the worker uses to clear it, so a request added
            // just as the worker exits still gets a new thread.
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "BitmapRecycler");
                worker.start();
            }
        }
    }

    private void work() {
        Context context = SelnerixApp.getAppContext();
        while (true) {
            final Request request;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    worker = null;
                    return;
                }
                request = pending.removeFirst();
            }
            // Rendering happens without the lock, so request and recycle calls never wait on it.
            request.loader.generateThumb(context, request.width, request.height);
            synchronized (pending) {
                cached.remove(request.loader);
                cached.add(request.loader);
                // Trimming keeps thumbnails that are still shown, so the cache can stay above
                // MAX_CACHED while all the old ones are in use.
                trim(MAX_CACHED, false);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread, after the thumbnail has been generated.
                    request.loader.refreshRefs();
                }
            });
        }
    }

    private void removePending(ThumbLoader loader) {
        Iterator<Request> it = pending.iterator();
        while (it.hasNext()) {
            if (it.next().loader == loader) {
                it.remove();
            }
        }
    }

    /**
     * Recycles cached thumbnails, oldest first, until at most max are left; unless all is set,
     * thumbnails still shown by a view are kept.
     */
    private void trim(int max, boolean all) {
        Iterator<ThumbLoader> it = cached.iterator();
        // The loop stops at max or at the end of the set; with all false, live entries are
        // skipped, so more than max may remain.
        while (cached.size() > max && it.hasNext()) {
            ThumbLoader loader = it.next();
            if (all || !loader.hasLiveRefs()) {
                it.remove();
                loader.recycleThumb();
            }
        }
    }

    /**
     * Drops every pending request and recycles every cached thumbnail.
     */
    public void clear() {
        synchronized (pending) {
            pending.clear();
            // all is true here, so thumbnails still on screen are recycled too.
            trim(0, true);
        }
    }

    /**
     * Recycles cached thumbnails, oldest first, until at most keep are left; 0 recycles them all.
     */
    public void recycle(int keep) {
        synchronized (pending) {
            trim(keep, true);
        }
    }

    /**
     * Drops the loader's pending request and recycles its thumbnail.
     */
    public void recycle(ThumbLoader loader) {
        synchronized (pending) {
            removePending(loader);
            // Removing it from cached stops a later trim from recycling it again.
            cached.remove(loader);
        }
        loader.recycleThumb();
    }
}
