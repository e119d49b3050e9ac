/*
 * Checks that NoOpCache returns null for a key that was just put, so it stores nothing.
 */
package ir.tapsell.sdk.cache.store;

import ir.tapsell.sdk.cache.CacheValue;

import org.junit.Test;

import static org.junit.Assert.assertNull;

public class NoOpCacheTest {

    @Test
    public void keepsNothing() {
        Cache cache = new NoOpCache();
        cache.put("key", new CacheValue() {
        });
        assertNull(cache.get("key"));
    }
}
