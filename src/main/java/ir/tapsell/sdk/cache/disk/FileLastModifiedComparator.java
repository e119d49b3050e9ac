/*
 * Orders files by last-modified time, oldest first, through an explicit three-way comparison of
 * the long timestamps.
 */
package ir.tapsell.sdk.cache.disk;

import java.io.File;
import java.util.Comparator;

final class FileLastModifiedComparator implements Comparator<File> {

    private int compareLongs(long lhs, long rhs) {
        // Comparing instead of subtracting and casting to int keeps large timestamp gaps from
        // overflowing into the wrong sign.
        return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
    }

    public int compareFiles(File object1, File object2) {
        return compareLongs(object1.lastModified(), object2.lastModified());
    }

    @Override
    public int compare(File object1, File object2) {
        return compareFiles(object1, object2);
    }
}
