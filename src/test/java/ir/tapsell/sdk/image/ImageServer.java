/*
 * Runs a local HTTP server for the image tests. put renders a solid-colour PNG with AWT and stores
 * its bytes by path, and each request bumps a counter and gets either 200 with those bytes or 404.
 * url builds addresses from the port the system chose. The static helpers pump Robolectric's main
 * looper until a condition holds, and read the bitmap an ImageView shows.
 */
package ir.tapsell.sdk.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves solid-colour PNGs over HTTP on 127.0.0.1 and counts the requests; any other path is 404.
 */
public class ImageServer {

    /**
     * Every request counts, 404s included, so tests can tell retries and cache hits apart.
     */
    public final AtomicInteger requests = new AtomicInteger();
    /** Each answer waits this long first, so a download can be caught while it runs. */
    public volatile long delayMs;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;

    public ImageServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            try {
                // The delay comes after the count, so a request still being answered is already
                // counted.
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends no body, which is how the 404 goes out.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Four threads let concurrent requests be answered together instead of queueing behind a
        // delay.
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Serves a width x height PNG of colour (ARGB) at path and returns its url. */
    public String put(String path, int color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Putting an existing path replaces its bytes, which tests use to change what a url
        // serves.
        files.put(path, png.toByteArray());
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until condition holds (the loader posts its results there), 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 10000 ms, leaving the caller's next assertion to report the
        // failure; the short sleep lets background threads progress between idles.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The bitmap an ImageView shows, or null. */
    public static Bitmap shownBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }
}
