/*
 * trim lists the folder's finished files and passes them to a FileCountLimitedCache of the given
 * limit, which deletes the oldest ones beyond it.
 */
package ir.tapsell.sdk.image;

import ir.tapsell.sdk.cache.disk.FileCountLimitedCache;
import ir.tapsell.sdk.logging.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a download folder to a number of files, deleting the oldest first. It runs inside
 * downloads, so it never throws.
 */
class CacheTrimmer {

    static void trim(File dir, int limit) {
        try {
            // A zero or negative limit means the folder is never trimmed.
            if (limit <= 0) {
                return;
            }
            List<File> files = new ArrayList<File>();
            File[] listed = dir.listFiles();
            // listFiles returns null when dir is missing or is not a folder; the empty list then
            // leaves trim nothing to delete.
            if (listed != null) {
                for (File file : listed) {
                    // "Temp" files are downloads still being written; they are not counted.
                    if (file.isFile() && !file.getName().startsWith("Temp")) {
                        files.add(file);
                    }
                }
            }
            new FileCountLimitedCache(limit).trim(files);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }
}
