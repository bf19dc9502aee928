/*
 * Keeps up to 16 direct byte buffers in native byte order, one per slot index. Later calls for a
 * slot get the same buffer back unless it is too small, and freeMemory drops every buffer at once.
 */
package com.calridor.processing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The buffer pool of the pixel processing: one reusable direct buffer per
 * slot, grown when a larger size is asked for.
 */
public class MemUtil {
    /**
     * Valid slots are 0 to 15; any other index throws ArrayIndexOutOfBoundsException.
     */
    private static final ByteBuffer[] buffers = new ByteBuffer[16];

    /**
     * A buffer of at least size bytes, cleared, with its limit at size. The content is not kept.
     */
    public static synchronized ByteBuffer allocate(int slot, int size) {
        ByteBuffer buffer = buffers[slot];
        if (buffer == null || buffer.capacity() < size) {
            buffers[slot] = null;
            buffer = ByteBuffer.allocateDirect(size);
            buffer.order(ByteOrder.nativeOrder());
            buffers[slot] = buffer;
        }
        buffer.clear();
        // A reused buffer may be larger than size, so the limit caps it at exactly size bytes.
        buffer.limit(size);
        return buffer;
    }

    public static synchronized void freeMemory() {
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = null;
        }
        System.gc();
    }
}
