/*
 * Runs the image loader and the app-suggestion model against a local ImageServer and prints each
 * outcome instead of asserting it. The image run loads two PNGs from the network. It repeats one
 * with the same loader and one with a fresh loader to reach the memory and disk caches. It then
 * fails on an unserved path and taps the reload image once that path is served. The suggestion run
 * checks an install rule for this app's package and an absent one, then prints the status requests
 * that RemoteApi recorded.
 */
package ir.tapsell.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import ir.tapsell.sdk.image.DisplayOptions;
import ir.tapsell.sdk.image.ImageLoader;
import ir.tapsell.sdk.image.ImageServer;
import ir.tapsell.sdk.image.LoadCallback;
import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.requestmodels.SuggestionStatusRequest;
import ir.tapsell.sdk.network.suggestion.model.AppSuggestion;
import ir.tapsell.sdk.network.suggestion.model.SuggestionValidationRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static ir.tapsell.sdk.image.ImageServer.shownBitmap;
import static ir.tapsell.sdk.image.ImageServer.waitFor;

/**
 * Shows the SDK at work and prints what happened. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Load callbacks append here in order, so show reads the entry at the size it saw before
     * starting a display.
     */
    private final List<String> outcomes = new ArrayList<String>();

    private DisplayOptions options(final String name) {
        DisplayOptions options = new DisplayOptions();
        options.errorMode = DisplayOptions.ErrorMode.REPLACE_WITH_RELOAD;
        options.reloadResId = android.R.drawable.ic_menu_rotate;
        options.loadCallback = new LoadCallback() {
            @Override
            public void onLoaded() {
                outcomes.add(name + " loaded");
            }

            @Override
            public void onFailure() {
                outcomes.add(name + " failed");
            }
        };
        return options;
    }

    /**
     * Waits until a new outcome appears and takes the one at index before, which belongs to this
     * call only while no other load is in flight. The bitmap is dereferenced only on success,
     * because after a failure the view need not hold a BitmapDrawable.
     */
    private void show(ImageLoader loader, ImageServer server, String url, ImageView view, String name, String from) throws Exception {
        int before = outcomes.size();
        loader.displayImage(url, view, null, null, options(name));
        waitFor(() -> outcomes.size() > before);
        String outcome = outcomes.get(before);
        Bitmap bitmap = shownBitmap(view);
        System.out.println(from + ": " + outcome + (outcome.endsWith("failed") ? ", reload image shown"
                : ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + " shown") + " (server requests so far: " + server.requests.get() + ")");
    }

    @Test
    public void imageLoader() throws Exception {
        ImageServer server = new ImageServer();
        String red = server.put("/red.png", Color.RED, 64, 48);
        String blue = server.put("/blue.png", Color.BLUE, 32, 32);
        ImageLoader loader = new ImageLoader(context);
        show(loader, server, red, new ImageView(context), "red.png", "network");
        show(loader, server, blue, new ImageView(context), "blue.png", "network");
        // Same loader and url as the first call, so red.png is expected from memory; the printed
        // request count shows whether the server was asked again.
        show(loader, server, red, new ImageView(context), "red.png", "memory cache");
        // A fresh loader has an empty memory cache, so blue.png has to come from the file the
        // first loader wrote to disk.
        show(new ImageLoader(context), server, blue, new ImageView(context), "blue.png", "disk cache, new loader");

        ImageView retry = new ImageView(context);
        // green.png is not served yet, so this load fails with a 404 and leaves the reload image
        // in retry.
        show(loader, server, server.url("/green.png"), retry, "green.png", "missing url");
        server.put("/green.png", Color.GREEN, 16, 16);
        int before = outcomes.size();
        // Tapping the reload image starts the load again, which now succeeds because green.png was
        // put just before.
        retry.performClick();
        waitFor(() -> outcomes.size() > before);
        System.out.println("tap on the reload image: " + outcomes.get(before) + ", "
                + shownBitmap(retry).getWidth() + "x" + shownBitmap(retry).getHeight() + " shown");
        server.stop();
    }

    @Test
    public void suggestion() throws Exception {
        // The first package is this app's own and is installed, the second is not; type 2 is the
        // rule that needs the package installed.
        for (String packageName : new String[]{context.getPackageName(), "com.example.absent"}) {
            AppSuggestion suggestion = AppSuggestion.fill(new AppSuggestion(), "suggestionId", UUID.randomUUID(), "suggestionValidationRule",
                    AppSuggestion.fill(new SuggestionValidationRule(), "type", 2, "packageName", packageName));
            System.out.println("app suggestion that needs " + packageName + " installed: available = " + suggestion.isAvailable(context));
        }
        AppSuggestion suggestion = AppSuggestion.fill(new AppSuggestion(), "suggestionId", UUID.randomUUID());
        // Each status is reported twice, and the printed list shows which reports actually reached
        // RemoteApi.
        for (int i = 0; i < 2; i++) {
            suggestion.reportFilled(context);
            suggestion.reportDoing(context);
            suggestion.reportDone(context, null);
        }
        System.out.println("filled, doing and done reported twice each; the ad server stand-in received:");
        for (SuggestionStatusRequest request : RemoteApi.sentRequests) {
            System.out.println("  status " + request.getStatus() + " for suggestion " + request.getSuggestionId());
        }
    }
}
