/*
 * Exercises FileDownloader against a local ImageServer and covers blocking getFile and cache
 * lookups, and listener-based download with retries. It also covers the skip when there is no
 * network, a single fetch shared by concurrent callers, release of a url's lock after an
 * interrupted task, and trimming of a count-limited cache folder. Each test reads server.requests
 * to tell cache hits from fetches. Listener events pass through a bounded queue that is polled
 * with timeouts.
 */
package ir.tapsell.sdk.image;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageServer server = new ImageServer();
    private final FileDownloader downloader = FileDownloader.getInstance();
    /**
     * Files land in a files folder under the app cache directory; the second argument is the count
     * limit that the last test sets to 2.
     */
    private final ImageLoaderConfig cache = new ImageLoaderConfig(new File(context.getCacheDir(), "files"), 0);
    /**
     * Callbacks can run on download threads, so events go through a thread-safe queue; a capacity
     * of 10 is well above what any test produces.
     */
    private final BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onFailure(String url) {
            events.add("failure");
        }

        @Override
        public void onDownloaded(String url, File file) {
            // Name and length are recorded so a test can compare the event with the file on disk.
            events.add("downloaded " + file.getName() + " " + file.length());
        }

        @Override
        public void onSkipped(String url) {
            events.add("skipped");
        }
    };

    /**
     * Needed only because the ImageServer field initialiser throws IOException, which a
     * constructor must declare.
     */
    public FileDownloaderTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void getFileBlocksAndGetCachedFileDownloadsAgain() throws Exception {
        String url = server.put("/a.png", Color.RED, 4, 4);
        File file = downloader.getFile(context, url, cache, "a.png");
        assertEquals(new File(cache.getDir(), "a.png"), file);
        assertTrue(FileDownloader.isCached(context, cache, "a.png"));
        assertEquals(file.getAbsolutePath(), FileDownloader.getCachedPath(context, cache, "a.png"));
        byte[] red = bytes(file);

        // A second getFile for a cached name returns the same file and makes no request.
        assertEquals(file, downloader.getFile(context, url, cache, "a.png"));
        assertEquals("a cached file is not fetched again", 1, server.requests.get());

        // Serving different bytes at the same path tells a refetch from a cache hit: getCachedFile
        // downloads again and overwrites a.png in place, leaving no other file in the folder.
        server.put("/a.png", Color.BLUE, 8, 8);
        File refreshed = downloader.getCachedFile(context, url, cache, "a.png");
        assertEquals(file, refreshed);
        assertFalse(Arrays.equals(red, bytes(refreshed)));
        assertEquals(Arrays.asList("a.png"), Arrays.asList(cache.getDir().list()));
    }

    @Test
    public void downloadReportsToItsListener() throws Exception {
        String url = server.put("/b.png", Color.RED, 4, 4);
        downloader.download(context, url, cache, "b.png", listener);
        // The first download runs in the background, so the test waits up to 10 s; the reported
        // length must match the file written.
        String downloaded = events.poll(10, TimeUnit.SECONDS);
        assertEquals("downloaded b.png " + new File(cache.getDir(), "b.png").length(), downloaded);
        downloader.download(context, url, cache, "b.png", listener);
        // A cached name is reported before download returns, so a poll without waiting already
        // finds the event.
        assertEquals("a cached file is reported at once", downloaded, events.poll());

        // A path that answers 404 fails after three attempts, and with the one earlier request for
        // b.png the count reaches 4.
        downloader.download(context, server.url("/none.png"), cache, "none.png", listener);
        assertEquals("failure", events.poll(10, TimeUnit.SECONDS));
        assertEquals("three attempts", 4, server.requests.get());
        // A null url fails at once, without a request.
        downloader.download(context, null, cache, "none.png", listener);
        assertEquals("failure", events.poll());
    }

    @Test
    public void nothingIsFetchedWithoutNetwork() throws Exception {
        String url = server.put("/c.png", Color.RED, 4, 4);
        // With no active network, download reports skipped and getFile returns null, and neither
        // contacts the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        downloader.download(context, url, cache, "c.png", listener);
        assertEquals("skipped", events.poll());
        assertNull(downloader.getFile(context, url, cache, "c.png"));
        assertEquals(0, server.requests.get());
    }

    @Test
    public void oneUrlIsDownloadedOnceByConcurrentCallers() throws Exception {
        // A 300x300 image and a 300 ms delay keep the first download running when the second
        // caller arrives 100 ms later. The second caller must wait for it and get the same bytes,
        // with one request in all.
        String url = server.put("/d.png", Color.RED, 300, 300);
        server.delayMs = 300;
        ExecutorService callers = Executors.newFixedThreadPool(2);
        Future<File> first = callers.submit(() -> downloader.getFile(context, url, cache, "d.png"));
        Thread.sleep(100);
        Future<File> second = callers.submit(() -> downloader.getFile(context, url, cache, "d.png"));
        byte[] whole = bytes(first.get(10, TimeUnit.SECONDS));
        assertArrayEquals(whole, bytes(second.get(10, TimeUnit.SECONDS)));
        assertEquals(1, server.requests.get());
        callers.shutdown();
    }

    @Test
    public void anInterruptedDownloadFailsAndFreesItsUrl() throws Exception {
        String url = server.put("/e.png", Color.RED, 4, 4);
        File target = new File(cache.getDir(), "e.png");
        cache.getDir().mkdirs();
        // The url's key lock is taken here and the thread interrupted, so the task's download
        // returns null and reports failure. The later getFile runs on another thread and finishes
        // within the timeout only if that lock was released.
        downloader.keyLocks.lock(url);
        Thread.currentThread().interrupt();
        assertNull(new DownloadTask(downloader, url, new File(cache.getDir(), "Tempe.png"), listener, context, target, 0, cache.getDir()).download());
        // Clears the interrupt flag so it does not affect the calls that follow.
        Thread.interrupted();
        assertEquals("failure", events.poll());
        ExecutorService caller = Executors.newSingleThreadExecutor();
        assertEquals(target, caller.submit(() -> downloader.getFile(context, url, cache, "e.png")).get(10, TimeUnit.SECONDS));
        caller.shutdown();
    }

    @Test
    public void downloadsTrimTheFolderToItsLimitOldestFirst() throws Exception {
        ImageLoaderConfig limited = new ImageLoaderConfig(new File(context.getCacheDir(), "limited"), 2);
        long age = 30000;
        for (String name : new String[] {"old.png", "mid.png", "new.png"}) {
            File file = downloader.getFile(context, server.put("/" + name, Color.RED, 4, 4), limited, name);
            // The ages work out to 20 s, 10 s and 0 s, so when the third download pushes the
            // folder past two files, old.png is the oldest and is removed.
            file.setLastModified(System.currentTimeMillis() - (age -= 10000));
        }
        List<String> kept = Arrays.asList(limited.getDir().list());
        assertEquals(2, kept.size());
        assertFalse(kept.contains("old.png"));
    }
}
