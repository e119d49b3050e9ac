/*
 * Fetches one request's bitmap, stores a non-null result in the loader's memory cache, and posts
 * an ImageDisplayTask to mainHandler. A null bitmap is still posted, so the display task shows the
 * error state.
 */
package ir.tapsell.sdk.image;

import android.graphics.Bitmap;

import ir.tapsell.sdk.logging.ErrorLogger;

class ImageLoadTask implements Runnable {
    boolean fromDiskCache = false;

    final ImageLoader loader;
    PendingRequest request;

    ImageLoadTask(ImageLoader loader, PendingRequest request, boolean fromDiskCache) {
        this.loader = loader;
        this.request = request;
        this.fromDiskCache = fromDiskCache;
    }

    @Override
    public void run() {
        try {
            if (!loader.isRequestStale(request)) {
                final Bitmap loadedBitmap = loader.fetchBitmap(request.url, request.options.placeholderView, request.options.displayOptions);

                if (loadedBitmap != null) {
                    // The key is the url plus the options' cache key suffix, so one url gets
                    // separate entries under different suffixes.
                    loader.memoryCache.put(request.url + request.options.displayOptions.getCacheKeySuffix(), loadedBitmap);
                }
                // Checked again after the fetch, so a request that went stale meanwhile gets no
                // display task, though its bitmap stays cached.
                if (!loader.isRequestStale(request)) {
                    final ImageDisplayTask displayTask = new ImageDisplayTask(loader, loadedBitmap, request, fromDiskCache);
                    loader.mainHandler.post(displayTask);
                }
            }
        } catch (Throwable e) {
            // Any Throwable is logged and ends the task without posting a display.
            ErrorLogger.logError(e);
        }
    }
}
