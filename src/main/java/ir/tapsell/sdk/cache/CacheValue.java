package ir.tapsell.sdk.cache;

/**
 * A value kept in a Cache.
 */
public interface CacheValue {
}
