/*
 * Unchecked error whose message names a missing ImageView; it keeps the given ImageLoader.
 */
package ir.tapsell.sdk.image;

class ImageViewMissingException extends RuntimeException {
    final ImageLoader loader;

    public ImageViewMissingException(ImageLoader loader) {
        super("ImageLoader Must Be Called With a Valid ImageView.");
        this.loader = loader;
    }
}
