/*
 * Keeps decoded bitmaps in memory, counted by byte size, and drops the least recently used first.
 * The size limit is worked out once, when the cache is built.
 */
package ir.tapsell.sdk.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by key, least recently used dropped first, within an eighth of the heap.
 * LruCache is thread-safe, so loader threads and the main thread share it.
 */
class MemoryCache extends LruCache<String, Bitmap> {

    MemoryCache() {
        // maxMemory is a long, so Math.min keeps the cast to int from overflowing. A 256 MB heap
        // gives a budget of 33554432 bytes.
        super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Counts entries in bytes so they match the byte budget. A 100x100 ARGB_8888 bitmap counts
        // as 40000.
        return bitmap.getByteCount();
    }

    void clear() {
        evictAll();
    }
}
