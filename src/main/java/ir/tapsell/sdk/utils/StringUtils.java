/*
 * Splits the file name out of a url by string work alone; no URL parsing is done. If the url has
 * no slash, the whole string is the name; if it ends in a slash, the name is "".
 */
package ir.tapsell.sdk.utils;

/**
 * File-name parts of a url: its last path segment, without query or fragment. getFullName is
 * always getBaseName plus getExtension.
 */
public class StringUtils {

    /**
     * "http://h.com/a/pic.jpg?s=1" gives "pic.jpg".
     */
    public static String getFullName(String url) {
        // Removes everything from the first ? or #. "a/b.png#x?y" becomes "a/b.png".
        String path = url.replaceFirst("[?#].*", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The full name up to its last dot: "pic".
     */
    public static String getBaseName(String url) {
        String name = getFullName(url);
        // Splits at the last dot only, so "archive.tar.gz" gives the base "archive.tar" and the
        // extension ".gz".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The full name from its last dot: ".jpg", or "" when there is none.
     */
    public static String getExtension(String url) {
        String name = getFullName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
