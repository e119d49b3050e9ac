package ir.tapsell.sdk.cache.disk;

import java.io.File;

/**
 * Disk cache that allows at most a fixed number of files.
 */
public class FileCountLimitedCache extends BaseDiskCache {

    private final int maxCount;

    public FileCountLimitedCache(int maxFileCount) {
        if (maxFileCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxFileCount;
    }

    /**
     * Only the file count is checked. The file and fileSize arguments are ignored, so a large file
     * counts the same as a small one.
     */
    @Override
    protected boolean isWithinLimit(File file, long fileSize, int fileCount) {
        return fileCount <= maxCount;
    }
}
