/*
 * Builds a cache key from a URL by hashing the whole URL with HashUtils and, when a short
 * extension can be found in the last path segment, appending it after a dot.
 */
package ir.tapsell.sdk.cache.disk;

import android.text.TextUtils;

import ir.tapsell.sdk.cache.HashUtils;

public class UrlKeyGenerator implements KeyGenerator {

    public UrlKeyGenerator() {
    }

    private String extractExtension(String url) {
        String extension;
        int extensionPosition = url.lastIndexOf('.');
        int slashPosition = url.lastIndexOf('/');
        // The dot must come after the last slash, so a dot in the host or a directory name is not
        // taken as an extension.
        if (extensionPosition != -1 && extensionPosition > slashPosition) {
            // Only extensions of at most four characters are kept: "a/img.jpeg" (dot 5, length 10)
            // gives 11 > 10 and keeps "jpeg", while "a/x.webpx" (dot 3, length 9) gives 9, not
            // above 9, so it yields "".
            if (extensionPosition + 2 + 4 > url.length()) {
                extension = url.substring(extensionPosition + 1, url.length());
            } else {
                extension = "";
            }
        } else {
            extension = "";
        }
        return extension;
    }

    @Override
    public String generateKey(String url) {
        String extension = extractExtension(url);
        String key = HashUtils.hash(url);
        if (TextUtils.isEmpty(extension)) {
            return key;
        } else {
            return key + "." + extension;
        }
    }
}
