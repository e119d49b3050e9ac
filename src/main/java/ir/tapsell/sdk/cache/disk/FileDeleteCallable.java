/*
 * Wraps one deletion of a file from a BaseDiskCache as a Callable task, so it can run wherever
 * Callables run; call() delegates to deleteFile.
 */
package ir.tapsell.sdk.cache.disk;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

class FileDeleteCallable implements Callable<Void> {

    private final File file;

    public FileDeleteCallable(BaseDiskCache baseDiskCache, File file) {
        this.cache = baseDiskCache;
        this.file = file;
    }

    private final BaseDiskCache cache;

    @Override
    public Void call() throws IOException {
        // Any IOException from the deletion is passed up to whoever runs the task.
        cache.deleteFile(file);
        return null;
    }
}
