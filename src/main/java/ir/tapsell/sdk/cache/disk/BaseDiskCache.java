/*
 * trim works on a sorted copy of the list it is given and deletes each file through
 * FileDeleteCallable. deleteFile lets callers in this package treat a file that is already gone as
 * deleted.
 */
package ir.tapsell.sdk.cache.disk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Files in a folder, named by a KeyGenerator. A subclass says by isWithinLimit how many the folder
 * may hold, and trim deletes the oldest until it does.
 */
public abstract class BaseDiskCache {

    /**
     * Whether a cache of fileCount files, the oldest being file of fileSize bytes, is within the
     * limit.
     */
    protected abstract boolean isWithinLimit(File file, long fileSize, int fileCount);

    /**
     * Deletes files, oldest first, until isWithinLimit holds for the rest.
     */
    public void trim(List<File> files) throws IOException {
        // Sorting a copy keeps the caller's list in its own order.
        List<File> oldestFirst = new ArrayList<File>(files);
        // FileLastModifiedComparator sets the order, and trim treats its first entries as the
        // oldest.
        Collections.sort(oldestFirst, new FileLastModifiedComparator());
        int fileCount = oldestFirst.size();
        for (File file : oldestFirst) {
            // The check runs before each deletion, and the count still includes this file. If a
            // subclass allows at most 3 files, a list of 5 loses its oldest two and trimming stops
            // at the third.
            if (isWithinLimit(file, file.length(), fileCount)) {
                break;
            }
            new FileDeleteCallable(this, file).call();
            // If the deletion throws, trim stops and the remaining files stay.
            fileCount--;
        }
    }

    /**
     * Throws when the file is there and cannot be deleted.
     */
    void deleteFile(File file) throws IOException {
        // A file that is already gone counts as deleted.
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }
}
