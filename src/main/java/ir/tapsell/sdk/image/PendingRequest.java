/*
 * Ties a url and its ImageRequest to the ImageLoader that made it.
 */
package ir.tapsell.sdk.image;

/**
 * One load of url into the views and settings held in options. The fields are public and mutable.
 */
class PendingRequest {
    public String url;
    public ImageRequest options;
    /**
     * Only the loader is final; url and options can be reassigned.
     */
    final ImageLoader loader;

    public PendingRequest(ImageLoader loader, String url, ImageRequest options) {
        this.loader = loader;
        this.url = url;
        this.options = options;
    }
}
