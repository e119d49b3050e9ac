/*
 * Downloads one url into a temp file and then moves it onto the target file, with up to three
 * attempts. FileDownloader locks the url and submits the task to its pool, and each exit of
 * download unlocks that url and, when a listener exists, reports onDownloaded or onFailure. While
 * reading, it reports progress to TransferMonitor and sleeps to hold the transfer to the share
 * that NetworkLimits allows. The cache directory is trimmed here only when a listener is present;
 * the blocking caller in FileDownloader trims it otherwise.
 */
package ir.tapsell.sdk.image;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import ir.tapsell.sdk.logging.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

/**
 * Holds what one download needs; FileDownloader.downloadFile sets every field once.
 */
class DownloadTask implements Callable {
        final FileDownloader owner;
        final String url;
        final File tempFile;
        final DownloadListener listener;
        final Context context;
        final File targetFile;
        /**
         * Zero means the cache directory is not trimmed after a successful download.
         */
        final int cacheLimit;
        final File cacheDir;
        DownloadTask(FileDownloader owner, String url, File tempFile, DownloadListener listener, Context context, File targetFile, int cacheLimit, File cacheDir) {
            this.owner = owner;
            this.url = url;
            this.tempFile = tempFile;
            this.listener = listener;
            this.context = context;
            this.targetFile = targetFile;
            this.cacheLimit = cacheLimit;
            this.cacheDir = cacheDir;
        }

        /**
         * Returns the target file on success, or null after an interrupt or after three failed
         * attempts; any Throwable inside an attempt starts the next one with a new connection.
         */
        public File download() {
            InputStream input = null;
            FileOutputStream output = null;
            for (int errorCount = 0; errorCount < 3; ++errorCount) {
                try {
                    final URL uri = new URL(url);
                    final URLConnection connection;
                    connection = uri.openConnection();
                    // 240000 ms gives four minutes to connect; 3600000 ms allows up to one hour of
                    // waiting on a read.
                    connection.setConnectTimeout(240000);
                    connection.setReadTimeout(3600000);
                    connection.setRequestProperty("connection", "close");
                    connection.connect();
                    input = connection.getInputStream();
                    // Opening the stream truncates the temp file, so each attempt writes from the
                    // start.
                    output = new FileOutputStream(tempFile);
                    byte[] data = new byte[2048];
                    TransferMonitor.getInstance().startTransfer();
                    long tick = SystemClock.elapsedRealtime();
                    // lastCounter and lastTick mark the last progress report; totalSleep sums the
                    // throttle sleeps since then and is passed along with the next report.
                    int lastCounter = 0;
                    int counter = input.read(data);
                    int total = counter;
                    long totalSleep = 0;
                    long lastTick = tick;
                    while (counter >= 0) {
                        // An interrupt ends the download at once, with no retry: it frees the
                        // url, reports onFailure and returns null.
                        if (Thread.currentThread().isInterrupted()) {
                            try {
                                input.close();
                            } catch (final Throwable e) {
                                ErrorLogger.logError(e);
                            }
                            input = null;
                            try {
                                output.close();
                            } catch (final Throwable e) {
                                ErrorLogger.logError(e);
                            }
                            output = null;
                            owner.keyLocks.unlock(url);
                            if (listener != null) {
                                listener.onFailure(url);
                            }
                            return null;
                        }
                        output.write(data, 0, counter);
                        counter = input.read(data);
                        total += counter;
                        // Reports about every 50 KiB: the bytes and elapsed ms since the last
                        // report plus the sleep within that span. For example, total 60000 with
                        // lastCounter 0 passes 60000 > 51200 and reports 60000 bytes, then the
                        // window restarts.
                        if (total - lastCounter > 1024 * 50) {
                            TransferMonitor.getInstance().recordTransfer(total - lastCounter, SystemClock.elapsedRealtime() - lastTick, totalSleep);
                            totalSleep = 0;
                            lastTick = SystemClock.elapsedRealtime();
                            lastCounter = total;
                        }

                        // Throttle the transfer to the allowed share of the measured rate.
                        {
                            long now = SystemClock.elapsedRealtime();
                            // Throttling is considered at most once per window of more than 100
                            // ms, measured from tick.
                            if (now - tick > 100) {
                                long rate = TransferMonitor.getInstance().getRate();
                                if (rate > 0) {
                                    long percent = -1;
                                    Pair<Integer, Long> limit = NetworkLimits.getLimit(context);
                                    // A null or zero kind means no limit. Kind 2 gives the
                                    // percentage directly. Kind 1 gives a cap, turned into the
                                    // capped share of the rate: cap 30 with rate 120 gives
                                    // 100*30/120 = 25. Any other kind leaves -1, which the clamp
                                    // raises to 10.
                                    if (limit != null && limit.first != null && limit.first != 0) {
                                        if (limit.first == 2) {
                                            percent = limit.second;
                                        } else if (limit.first == 1) {
                                            percent = 100 * (limit.second > rate ? rate : limit.second) / rate;
                                        }

                                        if (percent < 10) percent = 10;
                                        else if (percent > 100) percent = 100;
                                        if (percent < 100) {
                                            // Sleeps so the active time is percent of active plus
                                            // sleep: 200 ms active at 40 percent sleeps 200*60/40
                                            // = 300 ms, and 200/(200+300) is 40 percent.
                                            long sleepystime = (now - tick) * (100 - percent) / percent;
                                            totalSleep += sleepystime;
                                            try {
                                                Thread.sleep(sleepystime);
                                            } catch (final Throwable e) {
                                                ErrorLogger.logError(e);
                                                // Kept set, so the loop's check ends the download.
                                                Thread.currentThread().interrupt();
                                            }
                                        }
                                    }
                                }
                                // Reset after any sleep, so the next window measures only transfer
                                // time.
                                tick = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                    // Both streams are closed before the rename, so the temp file holds every
                    // written byte when it is moved.
                    try {
                        output.flush();
                        output.close();
                    } catch (final Throwable e) {
                        ErrorLogger.logError(e);
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (final Throwable e) {
                            ErrorLogger.logError(e);
                        }
                        input = null;
                    }
                    // Any existing target is removed first, then the temp file takes its name; a
                    // failed rename throws into the catch, which deletes the temp file and
                    // retries.
                    if (!targetFile.exists() || targetFile.delete()) {
                        if (!tempFile.renameTo(targetFile)) {
                            throw new RuntimeException("Cannot rename temp downloaded file to target file.");
                        }
                    }
                    // Released before trimming and callbacks, so waiting requests for this url can
                    // proceed while those run.
                    owner.keyLocks.unlock(url);
                    if (listener != null) {
                        // Only the listener path trims here; without a listener FileDownloader
                        // trims after future.get, so each download trims once.
                        if (cacheLimit != 0) {
                            CacheTrimmer.trim(cacheDir, cacheLimit);
                        }
                        listener.onDownloaded(url, targetFile);
                    }
                    return targetFile;
                } catch (final Throwable e) {
                    ErrorLogger.logError(e);
                    try {
                        tempFile.delete();
                    } catch (final Throwable t) {
                        ErrorLogger.logError(t);
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (final Throwable te) {
                            ErrorLogger.logError(te);
                        }
                        input = null;
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (final Throwable te) {
                            ErrorLogger.logError(te);
                        }
                        output = null;
                    }
                    ErrorLogger.logError(e);
                }
            }
            // Reached only after all three attempts have failed.
            if (owner.keyLocks != null) {
                owner.keyLocks.unlock(url);
            }
            if (listener != null) {
                listener.onFailure(url);
            }
            return null;
        }

        /**
         * Lets the executor run the task; the Future yields download's file, or null.
         */
        @Override
        public Object call() {
            return download();
        }
    }
