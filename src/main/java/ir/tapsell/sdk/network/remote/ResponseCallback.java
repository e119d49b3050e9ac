/*
 * Callback that splits a remote call's outcome three ways.
 */
package ir.tapsell.sdk.network.remote;

/**
 * Outcome of a remote call: an answer, an error answer from the server, or no answer at all.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(int code, Throwable error);

    void onFailure();
}
