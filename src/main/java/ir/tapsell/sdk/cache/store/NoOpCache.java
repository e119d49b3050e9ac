/*
 * Cache that stores nothing: put discards its value and get always returns null, so every lookup
 * misses.
 */
package ir.tapsell.sdk.cache.store;

import ir.tapsell.sdk.cache.CacheValue;

public class NoOpCache implements Cache {
    @Override
    public CacheValue get(String key) {
        return null;
    }

    @Override
    public void put(String key, CacheValue value) {

    }
}
