/*
 * Receives each url's download outcome: failure, finished file, or skipped.
 */
package ir.tapsell.sdk.image;

import java.io.File;

public interface DownloadListener {
    void onFailure(String url);

    void onDownloaded(String url, File file);

    void onSkipped(String url);
}
