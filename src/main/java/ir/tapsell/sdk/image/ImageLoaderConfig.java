/*
 * Holds where the image loader keeps downloaded files and how many it may keep. Each instance is
 * fixed once built, and the getters satisfy CacheDirectory. createDefault gives the usual
 * settings: a folder named "images" inside the app's cache directory, with a limit of 100.
 */
package ir.tapsell.sdk.image;

import android.content.Context;

import java.io.File;

/**
 * Where an ImageLoader keeps the images it downloads.
 */
public class ImageLoaderConfig implements CacheDirectory {

    /**
     * The folder itself; new File only builds the path and creates nothing on disk.
     */
    private final File dir;
    private final int cacheLimit;

    public ImageLoaderConfig(File dir, int cacheLimit) {
        this.dir = dir;
        this.cacheLimit = cacheLimit;
    }

    /**
     * The "images" folder in the app's cache directory, trimmed to its newest 100 files.
     */
    public static ImageLoaderConfig createDefault(Context context) {
        return new ImageLoaderConfig(new File(context.getCacheDir(), "images"), 100);
    }

    @Override
    public File getDir() {
        return dir;
    }

    @Override
    public int getCacheLimit() {
        return cacheLimit;
    }
}
