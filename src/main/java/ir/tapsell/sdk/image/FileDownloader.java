/*
 * Keeps one process-wide downloader that caches files by name inside a cache directory and fetches
 * missing ones on a pool of four threads. downloadFile locks the url, then returns the existing
 * file, skips when offline, or hands the url lock to a DownloadTask, which releases it when done.
 * Without a listener the caller blocks on the task's Future and trims the cache itself. With a
 * listener the call returns at once and the result arrives through the listener. The public fetch
 * methods differ only in refresh and blocking behavior.
 */
package ir.tapsell.sdk.image;

import android.content.Context;

import ir.tapsell.sdk.logging.ErrorLogger;
import ir.tapsell.sdk.network.remote.RemoteFunction;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class FileDownloader {

    /**
     * Guards the creation of the single instance in getInstance.
     */
    private static final Semaphore instanceLock = new Semaphore(1);
    private static FileDownloader instance = null;
    /**
     * Per-url locks; downloadFile locks a url and DownloadTask unlocks it when a download ends.
     */
    KeyLocks keyLocks = new KeyLocks();
    /**
     * Up to four downloads run at once; further tasks wait in the executor's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);


    private FileDownloader() {
    }

    /**
     * The unguarded null check skips the semaphore once the instance exists. The second check,
     * made under the semaphore, stops two threads that both saw null from each creating an
     * instance.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            try {
                instanceLock.acquire();
            } catch (InterruptedException e) {
                ErrorLogger.logError(e);
            }
            if (instance == null) {
                instance = new FileDownloader();
            }
            instanceLock.release();
        }
        return instance;
    }

    /**
     * Returns the found or downloaded file on the blocking path. Returns null when a listener is
     * given, because the result then goes to the listener, and also on failure. Null inputs report
     * onFailure, even when url itself is null.
     */
    private File downloadFile(final Context context, final String url, final String fileName,
                              final File cacheDir, final boolean forceRefresh, final int cacheLimit, final DownloadListener listener) {
        File downloadedFile = null;
        if (context == null || url == null || fileName == null || cacheDir == null) {
            if (listener != null) {
                listener.onFailure(url);
            }
        } else {

            try {
                // Held until the cached-file or offline branch releases it, or handed to the
                // DownloadTask, which releases it on each exit.
                keyLocks.lock(url);
            } catch (InterruptedException e) {
                ErrorLogger.logError(e);
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            final File targetFile = new File(cacheDir, fileName);
            // An existing file is reused unless a refresh is requested while the network is available.
            if (targetFile.exists() && (!forceRefresh || !RemoteFunction.getInstance().isNetworkAvailable(context))) {
                keyLocks.unlock(url);
                if (listener != null) {
                    listener.onDownloaded(url, targetFile);
                }
                downloadedFile = targetFile;
            } else {
                // Reached when the file is missing or a refresh is requested; with no network
                // nothing is fetched and the listener gets onSkipped.
                if (!RemoteFunction.getInstance().isNetworkAvailable(context)) {
                    keyLocks.unlock(url);
                    if (listener != null) {
                        listener.onSkipped(url);
                    }
                } else {
                    // Removes any leftover temp file before a new download starts.
                    final File tempFile = new File(cacheDir, "Temp" + fileName);
                    if (tempFile.isFile()) {
                        tempFile.delete();
                    }
                    Callable<File> task = new DownloadTask(this, url, tempFile, listener, context, targetFile, cacheLimit, cacheDir);

                    final Future<File> future = executor.submit(task);
                    // Without a listener the call blocks until the task ends; with one it returns
                    // null at once.
                    if (listener == null) {
                        try {
                            downloadedFile = future.get();
                        } catch (final InterruptedException | ExecutionException e) {
                            ErrorLogger.logError(e);
                        }
                        if (downloadedFile != null) {
                            // Trims only on the blocking path, because DownloadTask trims when a
                            // listener exists.
                            if (cacheLimit != 0) {
                                CacheTrimmer.trim(cacheDir, cacheLimit);
                            }
                        }
                    }
                }
            }
        }


        return downloadedFile;
    }

    /**
     * Gives the absolute path of the cached file, or null when isCached is false.
     */
    public static String getCachedPath(Context context, CacheDirectory cacheDirectory, String fileName) {
        String result = null;
        if (isCached(context, cacheDirectory, fileName)) {
            File cacheDir = cacheDirectory.getDir();
            result = new File(cacheDir, fileName).getAbsolutePath();
        }
        return result;
    }

    /**
     * True only when context and fileName are present and a file of that name exists in the cache
     * directory; it never downloads.
     */
    public static boolean isCached(Context context, CacheDirectory cacheDirectory, String fileName) {
        boolean result = false;
        if (context != null && fileName != null) {
            File cacheDir = cacheDirectory.getDir();
            result = new File(cacheDir, fileName).exists();
        }
        return result;
    }

    /**
     * Blocking fetch that prefers an existing file.
     */
    public File getFile(final Context context, final String url, final CacheDirectory cacheDirectory, final String fileName) {
        File cacheDir = cacheDirectory.getDir();
        int cacheLimit = cacheDirectory.getCacheLimit();
        return downloadFile(context, url, fileName, cacheDir, false, cacheLimit, null);
    }

    /**
     * Asynchronous fetch that prefers an existing file; when no download is needed, the listener
     * gets onDownloaded synchronously.
     */
    public void download(final Context context, final String url, final CacheDirectory cacheDirectory,
                         final String fileName, final DownloadListener listener) {

        File cacheDir = cacheDirectory.getDir();
        int cacheLimit = cacheDirectory.getCacheLimit();
        downloadFile(context, url, fileName, cacheDir, false, cacheLimit, listener);
    }

    /**
     * Blocking fetch that downloads again when the network is available and falls back to an
     * existing file only when offline.
     */
    public File getCachedFile(final Context context, final String url, final CacheDirectory cacheDirectory, final String fileName) {
        File cacheDir = cacheDirectory.getDir();
        int cacheLimit = cacheDirectory.getCacheLimit();
        return downloadFile(context, url, fileName, cacheDir, true, cacheLimit, null);
    }


}
