/*
 * Applies the result of one image request to its ImageView; ImageLoadTask posts it through the
 * loader's mainHandler. It drops a request the loader reports as stale. With a bitmap, it shows
 * the bitmap, sets the scale type and click handling, and hides the placeholder view. With no
 * bitmap, it hides the placeholder view and applies the configured error mode. That mode may show
 * an error stub, show a reload image whose click requests the image again, or leave the view as it
 * is.
 */
package ir.tapsell.sdk.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import ir.tapsell.sdk.logging.ErrorLogger;

class ImageDisplayTask implements Runnable {
    boolean fromDiskCache = false;

    final ImageLoader loader;
    /**
     * Also read by ReloadClickListener to repeat this request.
     */
    PendingRequest request;
    Bitmap bitmap;

    public ImageDisplayTask(ImageLoader loader, Bitmap bitmap, PendingRequest request, boolean fromDiskCache) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
        this.fromDiskCache = fromDiskCache;
    }

    @Override
    public void run() {
        // No view is changed when loader.isRequestStale reports this request.
        if (!loader.isRequestStale(request)) {
            if (bitmap != null) {
                // With fromDiskCache set and no custom animation, the bitmap is applied directly and
                // onLoaded is called here. Every other case goes through loader.displayBitmap.
                if (fromDiskCache) {
                    if (request.options.displayOptions.hasCustomAnimation()) {
                        loader.displayBitmap(request.options.imageView, request.url, bitmap, request.options.displayOptions);
                    } else {
                        request.options.imageView.clearAnimation();
                        request.options.imageView.setVisibility(View.VISIBLE);
                        request.options.imageView.setImageBitmap(bitmap);
                        request.options.imageView.setBackgroundColor(Color.TRANSPARENT);
                        if (request.options.displayOptions.getLoadCallback() != null) {
                            request.options.displayOptions.getLoadCallback().onLoaded();
                        }
                    }
                } else {
                    loader.displayBitmap(request.options.imageView, request.url, bitmap, request.options.displayOptions);
                }

                // Applied after either display route, so the configured scale type is set last.
                request.options.imageView.setScaleType(request.options.displayOptions.getScaleType());

                // With no click listener the view is made non-clickable.
                if (request.options.clickListener != null) {
                    request.options.imageView.setOnClickListener(request.options.clickListener);
                } else {
                    request.options.imageView.setClickable(false);
                }

                if (request.options.placeholderView != null) {
                    request.options.placeholderView.setVisibility(View.GONE);
                }
                // HIDE_IMAGE_VIEW is the only placeholder mode that changes visibility here; the
                // other modes leave it as it is.
                switch (request.options.displayOptions.getPlaceholderMode()) {
                    case HIDE_IMAGE_VIEW:
                        request.options.imageView.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                if (request.options.placeholderView != null) {
                    request.options.placeholderView.setVisibility(View.GONE);
                }

                // Both modes fall through to the empty default; every other mode leaves visibility
                // unchanged.
                switch (request.options.displayOptions.getPlaceholderMode()) {
                    case HIDE_IMAGE_VIEW:
                    case REPLACE_INITIALLY_WITH_STUB:
                        request.options.imageView.setVisibility(View.VISIBLE);
                    default:
                }

                switch (request.options.displayOptions.getErrorMode()) {
                    case REPLACE_WITH_STUB:
                        // Without an error stub id nothing is drawn and onFailure is not called;
                        // only the click handling below still runs.
                        if (request.options != null && request.options.displayOptions != null
                                && request.options.displayOptions.getErrorStubResId() != null) {
                            try {
                                request.options.imageView.setImageResource(request.options.displayOptions.getErrorStubResId());
                                request.options.imageView.clearAnimation();
                                request.options.imageView.setBackgroundColor(Color.TRANSPARENT);
                            } catch (Throwable t) {
                                ErrorLogger.logError(getClass().getName(), t);
                            }
                            request.options.imageView.setScaleType(request.options.displayOptions.getStubScaleType());

                            LoadCallback callback = request.options.displayOptions.getLoadCallback();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }

                        if (request.options.clickListener != null) {
                            request.options.imageView.setOnClickListener(request.options.clickListener);
                        } else {
                            request.options.imageView.setClickable(false);
                        }

                        break;
                    case REPLACE_WITH_RELOAD:
                        try {
                            if (request.options.displayOptions.getReloadResId() != null) {
                                request.options.imageView.setImageResource(request.options.displayOptions.getReloadResId());
                            }
                            request.options.imageView.clearAnimation();
                            // The background is transparent when a reload image exists; otherwise
                            // ImageLoader.placeholderColor fills the view.
                            request.options.imageView.setBackgroundColor(request.options.displayOptions.getReloadResId() != null ? Color.TRANSPARENT : ImageLoader.placeholderColor());
                        } catch (Throwable t) {
                            ErrorLogger.logError(getClass().getName(), t);
                        }
                        // Always CENTER_INSIDE, whatever scale types the options set.
                        request.options.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        LoadCallback callback = request.options.displayOptions.getLoadCallback();
                        if (callback != null) {
                            callback.onFailure();
                        }

                        // Replaces any caller click listener; a click repeats the same request
                        // through ReloadClickListener.
                        request.options.imageView.setOnClickListener(new ReloadClickListener(this));
                        break;
                    // Leaves the image as it is and calls no load callback.
                    case DO_NOTHING:
                        try {
                            request.options.imageView.clearAnimation();
                        } catch (Throwable t) {
                            ErrorLogger.logError(getClass().getName(), t);
                        }
                        if (request.options.clickListener != null) {
                            request.options.imageView.setOnClickListener(request.options.clickListener);
                        } else {
                            request.options.imageView.setClickable(false);
                        }
                }
            }
        }
    }
}
