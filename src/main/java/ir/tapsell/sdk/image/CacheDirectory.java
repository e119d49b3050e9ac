/*
 * CacheTrimmer does nothing for a limit of 0 or less, so 0 leaves the folder unbounded.
 */
package ir.tapsell.sdk.image;

import java.io.File;

/**
 * A folder that FileDownloader keeps files in, and how many files it may hold (0 for no limit).
 */
public interface CacheDirectory {
    File getDir();

    int getCacheLimit();
}
