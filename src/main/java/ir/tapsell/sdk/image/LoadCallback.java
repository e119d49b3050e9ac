package ir.tapsell.sdk.image;

/**
 * Told on the main thread how a displayImage call ended.
 */
public interface LoadCallback {
    /**
     * The bitmap is set, or the animation that sets it has started.
     */
    void onLoaded();

    /**
     * The error stub or the reload image is shown.
     */
    void onFailure();
}
