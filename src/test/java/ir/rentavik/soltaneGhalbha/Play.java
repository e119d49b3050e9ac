/*
 * Boots the app from its launch intent under Robolectric with the offscreen surface shadow, reads
 * a script of steps from system properties, and turns each step into touches or key events on the
 * window. Between steps it advances the main looper's clock and waits for the render thread to
 * post. It also opens any activity the app started in its own package, in a device's lifecycle
 * order, and saves a PNG and prints the current screen. The loop stops early when the app kills
 * its process or its activity finishes, and the finally block pauses the activity still resumed.
 */
package ir.rentavik.soltaneGhalbha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import ir.rentavik.framework.implementation.AndroidGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does and plays the script in -Dplay.script, steps split by ';':
 * "skip" (the splash's skip button), "tap x,y", "drag x,y x,y ...", "back", "wait n" (frames of
 * 33 ms). Points are in the 720x1280 game screen. After each step the frame is saved as
 * play.dir/NN-step.png and the current screen is printed. Not run by a plain "mvn test":
 * mvn -q test -Dtest=Play -Dplay.script="skip; wait 40; tap 360,1200"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi",
		shadows = {OffscreenSurfaceViewShadow.class, OffscreenSurfaceViewShadow.ForVideoView.class})
public class Play {
	// This is how long frame and save wait for posts before awaitFrames throws.
	private static final long TIMEOUT_MS = 30000;
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	// This is true while controller's activity is resumed: frame and save wait for posts only
	// then, and finally pauses the activity only then.
	private boolean resumed;

	@Test
	public void play() throws Exception {
		// A device plays every media file: here each track lasts three minutes, the splash video a second.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		Application app = RuntimeEnvironment.getApplication();
		// addMediaInfo is keyed by data source, and this one is made from the raw splash
		// resource's URI, so only that source gets the one-second length.
		Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.splash);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
		File dir = new File(System.getProperty("play.dir", "target/play"));
		dir.mkdirs();
		try {
			start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			int number = 0;
			save(dir, number, "start");
			for (String step : System.getProperty("play.script", "").split(";")) {
				String[] words = step.trim().split("\\s+");
				// A blank step, such as the one after a trailing ';', splits to a single empty
				// word and is skipped.
				if (words[0].isEmpty())
					continue;
				if (words[0].equals("skip")) {
					// The skip button is a plain view, so its centre is taken in window
					// coordinates and not passed through point.
					View button = activity.findViewById(R.id.button1);
					int[] at = new int[2];
					button.getLocationInWindow(at);
					press(at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
				} else if (words[0].equals("tap")) {
					float[] point = point(words[1]);
					press(point[0], point[1]);
				} else if (words[0].equals("drag")) {
					long down = SystemClock.uptimeMillis();
					for (int i = 1; i < words.length; i++) {
						float[] point = point(words[i]);
						// The first point presses, later ones move, and the last also lifts; all
						// share one down time, so a one-point drag acts as a tap.
						int action = i == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
						touch(down, action, point[0], point[1]);
						if (i == words.length - 1)
							touch(down, MotionEvent.ACTION_UP, point[0], point[1]);
					}
				} else if (words[0].equals("back")) {
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else if (words[0].equals("wait")) {
					// The loop starts at 1 because the frame after every step adds one more: "wait
					// 40" runs 39 frames here and 40 in all.
					for (int i = 1; i < Integer.parseInt(words[1]); i++) {
						frame();
						follow();
					}
				} else {
					throw new IllegalArgumentException("unknown step: " + step);
				}
				frame();
				follow();
				save(dir, ++number, words[0]);
				// These checks come after the screenshot, so the last frame is still saved.
				if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
					System.out.println("   the app killed its process");
					break;
				}
				if (activity.isFinishing()) {
					System.out.println("   " + activity.getClass().getSimpleName() + " finished");
					break;
				}
			}
		} finally {
			if (resumed)
				controller.pause();
		}
	}

	private void start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume before it is used.
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = controller.get();
		resumed = true;
		// The window gives the video its surface, as on a device.
		View video = activity.findViewById(R.id.videoView1);
		// An activity without this view gets no surface created here.
		if (video != null)
			((OffscreenSurfaceViewShadow) Shadow.extract(video)).holder().emitCreated();
	}

	/**
	 * Opens an activity of this app the last step started, as the system would; prints any other.
	 */
	private void follow() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(activity.getPackageName())) {
				System.out.println("   started outside the app: " + intent);
				continue;
			}
			// The old activity is paused, the new one started, then the old one stopped, and
			// destroyed only if it is finishing: the order a device uses when one activity starts
			// another.
			ActivityController<? extends Activity> previous = controller;
			previous.pause();
			resumed = false;
			start(intent);
			previous.stop();
			if (previous.get().isFinishing())
				previous.destroy();
		}
		// A finishing activity that started nothing is paused here, so frame no longer waits for
		// posts it will not make.
		if (activity.isFinishing() && resumed) {
			controller.pause();
			resumed = false;
		}
	}

	/**
	 * Game screen point to window point: the inverse of AndroidGame's input scale (display / 720).
	 */
	private float[] point(String text) {
		String[] xy = text.split(",");
		// With the 720-pixel-wide display these tests configure, the scale is 1, so only the
		// content view's offset in the window is added.
		float scale = activity.getWindowManager().getDefaultDisplay().getWidth() / 720f;
		int[] at = new int[2];
		content().getLocationInWindow(at);
		return new float[] {at[0] + Float.parseFloat(xy[0]) * scale, at[1] + Float.parseFloat(xy[1]) * scale};
	}

	private void press(float x, float y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		touch(down, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Sends one touch to the window and lets a frame pass, so the game sees it in its own update.
	 */
	private void touch(long down, int action, float x, float y) throws InterruptedException {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		// A frame runs after each event, so a tap's down and up reach the game in separate
		// updates.
		event.recycle();
		frame();
	}

	/**
	 * About one game update (GameView steps 33 ms of wall time): the main looper's clock moves on
	 * 33 ms and two frames are posted at 60 Hz, the last drawn after what came before.
	 */
	private void frame() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		// A content view that is not a SurfaceView, or a paused activity, posts nothing, so
		// waiting would only time out.
		if (content() instanceof SurfaceView && resumed)
			holder().awaitFrames(2, TIMEOUT_MS);
	}

	private View content() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private OffscreenSurfaceViewShadow.Holder holder() {
		return ((OffscreenSurfaceViewShadow) Shadow.extract(content())).holder();
	}

	private void save(File dir, int number, String step) throws Exception {
		Bitmap frame;
		if (content() instanceof SurfaceView) {
			// While paused nothing new is posted, so 0 returns the last frame at once.
			frame = holder().awaitFrames(resumed ? 1 : 0, TIMEOUT_MS);
		} else {
			View decor = activity.getWindow().getDecorView();
			// A content view that is not a SurfaceView is captured by drawing the decor view into
			// a new bitmap.
			frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(frame));
		}
		File file = new File(dir, String.format("%02d-%s.png", number, step));
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String screen = activity instanceof AndroidGame ? ((AndroidGame) activity).getScreen().getClass().getSimpleName()
				: activity.getClass().getSimpleName();
		System.out.println(String.format("%02d %-5s %s  %s", number, step, screen, file));
	}
}
