/*
 * Disk caches call this to name files; each url gives one key.
 */
package ir.tapsell.sdk.cache.disk;

/**
 * Turns a url into the name of the file that caches it.
 */
public interface KeyGenerator {
    String generateKey(String url);
}
