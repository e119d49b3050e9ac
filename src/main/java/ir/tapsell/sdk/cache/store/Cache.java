/*
 * Contract for a key-value store of CacheValue entries, read by key and written under a key.
 */
package ir.tapsell.sdk.cache.store;

import ir.tapsell.sdk.cache.CacheValue;

public interface Cache {
    CacheValue get(String key);

    void put(String key, CacheValue cacheValue);
}
