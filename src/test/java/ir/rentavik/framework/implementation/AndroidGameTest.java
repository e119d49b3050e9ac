/*
 * Robolectric tests for the game framework, run on a 360x640 mdpi display. They check that touches
 * are scaled to game coordinates and delivered once, that switching screens calls lifecycle
 * methods in order, that drawing to scaled buffers works, and that music replays after it ends.
 * RecordingScreen writes each lifecycle call into the shared log and collects touch events on each
 * update. The tests call screen methods directly rather than running a render loop.
 */
package ir.rentavik.framework.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.PixmapFormat;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.soltaneGhalbha.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AndroidGameTest {
	GameActivity activity;
	/**
	 * Every RecordingScreen appends to this one list, so calls made on different screens keep
	 * their order and can be compared as one sequence.
	 */
	List<String> log = new ArrayList<String>();

	class RecordingScreen extends Screen {
		String name;
		List<TouchEvent> events = new ArrayList<TouchEvent>();

		RecordingScreen(Game game, String name) {
			super(game);
			this.name = name;
		}

		/**
		 * Whatever getTouchEvents returns on an update is added to events, so the list builds up
		 * across updates.
		 */
		@Override public void update(float deltaTime) { events.addAll(game.getInput().getTouchEvents()); log.add(name + ".update"); }
		@Override public void present(float deltaTime) {}
		@Override public void pause() { log.add(name + ".pause"); }
		@Override public void resume() { log.add(name + ".resume"); }
		@Override public void dispose() { log.add(name + ".dispose"); }
		@Override public void onBackPressed() { log.add(name + ".back"); }
	}

	@Before
	public void setUp() {
		// Gives every media source a length of 1000 ms, so the activity's players can be prepared.
		// The music test waits past that length.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Created but not resumed, so no render thread runs and the test drives the screen.
		activity = Robolectric.buildActivity(GameActivity.class).create().get();
	}

	void touch(int action, float x, float y) {
		// A down time, event time and meta state of 0 are enough for this test; the event is sent
		// straight to gameView.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		((AndroidGame) activity).gameView.dispatchTouchEvent(event);
		// dispatchTouchEvent runs synchronously, so the event can be recycled as soon as it
		// returns.
		event.recycle();
	}

	@Test
	public void tapReachesScreenInGameCoordinatesOnce() {
		RecordingScreen screen = new RecordingScreen(activity, "A");
		activity.setScreen(screen);
		// The 360x640 display is half the 720x1280 game size.
		touch(MotionEvent.ACTION_DOWN, 180, 600);
		touch(MotionEvent.ACTION_MOVE, 190, 601);
		touch(MotionEvent.ACTION_UP, 190, 601);
		// The second update must add nothing. If a touch were delivered twice, the size check
		// below would fail.
		screen.update(33);
		screen.update(33);

		assertEquals(3, screen.events.size());
		int[][] expected = {{TouchEvent.TOUCH_DOWN, 360, 1200}, {TouchEvent.TOUCH_DRAGGED, 380, 1202},
				{TouchEvent.TOUCH_UP, 380, 1202}};
		for (int i = 0; i < 3; i++) {
			TouchEvent event = screen.events.get(i);
			// Compares the triples as strings, so a failure shows the whole type, x and y at once.
			assertEquals(Arrays.toString(expected[i]), Arrays.toString(new int[] {event.type, event.x, event.y}));
		}
	}

	@Test
	public void screenSwitchPausesDisposesResumesAndBackGoesToTheNewScreen() {
		activity.setScreen(new RecordingScreen(activity, "A"));
		// Clearing the log here leaves A's own setup out of the expected sequence.
		log.clear();
		activity.setScreen(new RecordingScreen(activity, "B"));
		activity.onBackPressed();

		// A is paused before it is disposed, and B is resumed before its first update. The back
		// press reaches B, the new screen.
		assertEquals(Arrays.asList("A.pause", "A.dispose", "B.resume", "B.update", "B.back"), log);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wholeAssetPixmapDrawsAndRotationTurnsAboutTheMappedPoint() {
		AndroidGraphics full = new AndroidGraphics(activity.getAssets(), Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888), 1, 1);
		// Decodes the asset region from (0,0) to (198,49) and draws it at scale 1. The test passes
		// as long as this completes without throwing.
		full.drawPixmap(full.newPixmap("framefire.png", PixmapFormat.RGB565, 0, 0, 198, 49), 0, 0);

		Bitmap half = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		Bitmap square = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		// Game point (200, 200) is buffer pixel (100, 100); half a turn about it puts the square up and left.
		new AndroidGraphics(activity.getAssets(), half, 0.5f, 0.5f).drawRotatedScaledPixmap(180, 200, 200, 1, 1,
				new AndroidPixmap(square, PixmapFormat.ARGB8888), 200, 200);
		// (90,90) lies up and to the left of (100,100), so red there shows the square turned about
		// the mapped point.
		assertEquals(Color.RED, half.getPixel(90, 90));
	}

	@Test
	public void musicThatPlayedToItsEndPlaysAgain() {
		// The cast gives access to the player field, so its shadow can be set up.
		AndroidMusic music = (AndroidMusic) activity.getAudio().createMusic("intro0.mp3");
		// As on a device, a call in a state that does not take it throws.
		shadowOf(music.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		music.play();
		// 1100 ms is past the 1000 ms length set in setUp, so the track has played to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(music.isPlaying());
		music.play();
		assertTrue(music.isPlaying());
	}
}
