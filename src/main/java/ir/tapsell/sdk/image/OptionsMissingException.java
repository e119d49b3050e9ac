/*
 * Unchecked error whose message names missing options; it keeps the given ImageLoader.
 */
package ir.tapsell.sdk.image;

class OptionsMissingException extends RuntimeException {
    final ImageLoader loader;

    public OptionsMissingException(ImageLoader loader) {
        super("ImageLoader Must Be Called With a not-null Options item.");
        this.loader = loader;
    }
}
