/*
 * Drives ImageLoader against a local ImageServer and reads the results from the ImageViews. It
 * covers the placeholder swap, the network, disk and memory paths, and when an animated memory hit
 * reports. It also covers the error stub, the reload image with tap to retry, and the circle crop
 * with greyscale filter. Callbacks bump two atomic counters, which waitFor polls while running the
 * main looper, where the loader posts its results.
 */
package ir.tapsell.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static ir.tapsell.sdk.image.ImageServer.shownBitmap;
import static ir.tapsell.sdk.image.ImageServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageServer server = new ImageServer();
    /**
     * Counters are enough because the tests only need how many loads succeeded or failed, and they
     * are atomic because callbacks may come from other threads.
     */
    private final AtomicInteger loaded = new AtomicInteger(), failed = new AtomicInteger();

    public ImageLoaderTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DisplayOptions options() {
        DisplayOptions options = new DisplayOptions();
        options.loadCallback = new LoadCallback() {
            @Override
            public void onLoaded() {
                loaded.incrementAndGet();
            }

            @Override
            public void onFailure() {
                failed.incrementAndGet();
            }
        };
        return options;
    }

    @Test
    public void displaysFromNetworkThenMemoryThenDisk() throws Exception {
        String url = server.put("/a.png", Color.RED, 40, 30);
        DisplayOptions options = options();
        // HIDE_IMAGE_VIEW makes the view invisible and the placeholder visible while loading; on
        // success they swap to VISIBLE and GONE.
        options.placeholderMode = DisplayOptions.PlaceholderMode.HIDE_IMAGE_VIEW;
        ImageView first = new ImageView(context);
        View placeholder = new View(context);
        new ImageLoader(context).displayImage(url, first, placeholder, null, options);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        waitFor(() -> loaded.get() == 1);
        assertEquals(40, shownBitmap(first).getWidth());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, placeholder.getVisibility());
        // The disk file name joins the url's String hash code and its last path segment, here
        // a.png, inside the images folder.
        assertTrue(new File(context.getCacheDir(), "images/" + url.hashCode() + "_a.png").isFile());

        Bitmap fromNetwork = shownBitmap(first);
        // A new loader starts with an empty memory cache, so it decodes the file on disk.
        ImageLoader loader = new ImageLoader(context);
        loader.displayImage(url, first, null, null, options);
        waitFor(() -> loaded.get() == 2);
        // A different Bitmap object shows the image was decoded again from disk, and the final
        // request count shows it was not fetched.
        assertNotSame(fromNetwork, shownBitmap(first));
        ImageView second = new ImageView(context);
        loader.displayImage(url, second, null, null, options);
        // The loader now holds the bitmap in memory, so the callback fires inside displayImage
        // without any waitFor, and both views share one Bitmap.
        assertEquals("a memory hit is shown at once", 3, loaded.get());
        assertSame(shownBitmap(first), shownBitmap(second));
        assertEquals("disk and memory hits fetch nothing", 1, server.requests.get());
    }

    @Test
    public void animatedMemoryHitReportsOnceWhenItsFadeEnds() throws Exception {
        // The view is attached to a real activity window so the fade-in animation can run on the
        // main looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        String url = server.put("/a.png", Color.RED, 40, 30);
        DisplayOptions options = options();
        ImageLoader loader = new ImageLoader(activity);
        loader.displayImage(url, view, null, null, options);
        waitFor(() -> loaded.get() == 1);
        // With FADE_IN a memory hit no longer reports at once: loaded stays 1 until the looper is
        // idled past the fade, then becomes 2.
        options.animationType = AnimationType.FADE_IN;
        loader.displayImage(url, view, null, null, options);
        assertEquals(1, loaded.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, loaded.get());
    }

    @Test
    public void failureShowsErrorStubOrReloadImageWhoseTapRetries() throws Exception {
        DisplayOptions stubOptions = options();
        stubOptions.errorMode = DisplayOptions.ErrorMode.REPLACE_WITH_STUB;
        stubOptions.errorStubResId = android.R.drawable.ic_delete;
        stubOptions.stubScaleType = ImageView.ScaleType.CENTER;
        ImageLoader loader = new ImageLoader(context);
        ImageView stubView = new ImageView(context);
        loader.displayImage(server.url("/missing.png"), stubView, null, null, stubOptions);
        waitFor(() -> failed.get() == 1);
        // Drawables are compared by constant state because each getDrawable call returns a new
        // instance.
        assertSame(context.getDrawable(android.R.drawable.ic_delete).getConstantState(), stubView.getDrawable().getConstantState());
        assertEquals(ImageView.ScaleType.CENTER, stubView.getScaleType());

        DisplayOptions reloadOptions = options();
        reloadOptions.errorMode = DisplayOptions.ErrorMode.REPLACE_WITH_RELOAD;
        reloadOptions.reloadResId = android.R.drawable.ic_menu_rotate;
        reloadOptions.animationType = AnimationType.FADE_IN;
        ImageView reloadView = new ImageView(context);
        loader.displayImage(server.url("/later.png"), reloadView, null, null, reloadOptions);
        waitFor(() -> failed.get() == 2);
        assertSame(context.getDrawable(android.R.drawable.ic_menu_rotate).getConstantState(), reloadView.getDrawable().getConstantState());
        // The reload image is shown CENTER_INSIDE even though no stubScaleType was set for it.
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, reloadView.getScaleType());

        server.put("/later.png", Color.BLUE, 20, 10);
        // Tapping the reload image retries the same url, which now serves a 20x10 image.
        reloadView.performClick();
        waitFor(() -> loaded.get() == 1);
        assertEquals(20, shownBitmap(reloadView).getWidth());
        // After the retry the shared options report NONE although FADE_IN was set, so a caller
        // that reuses this object loses the fade.
        assertEquals(AnimationType.NONE, reloadOptions.getAnimationType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropsAndColourFiltersTheDecodedImage() throws Exception {
        DisplayOptions options = options();
        options.cropMode = DisplayOptions.CropMode.CIRCLE_CLIP;
        options.colorFilterMode = DisplayOptions.ColorFilterMode.GREYSCALE;
        ImageView view = new ImageView(context);
        new ImageLoader(context).displayImage(server.put("/red.png", Color.RED, 40, 30), view, null, null, options);
        waitFor(() -> loaded.get() == 1);
        Bitmap bitmap = shownBitmap(view);
        // A 40x30 image clipped to a circle becomes a 30x30 square, the shorter side; its corner
        // is transparent and its centre is opaque grey, with equal red, green and blue.
        assertEquals(30, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        assertEquals("outside the circle", 0, Color.alpha(bitmap.getPixel(0, 0)));
        int centre = bitmap.getPixel(15, 15);
        assertEquals(255, Color.alpha(centre));
        assertEquals(Color.red(centre), Color.green(centre));
        assertEquals(Color.red(centre), Color.blue(centre));
    }
}
