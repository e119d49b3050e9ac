package ir.rentavik.framework.implementation;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.soltaneGhalbha.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AndroidGameTest {
	GameActivity activity;
	List<String> log = new ArrayList<String>();

	class RecordingScreen extends Screen {
		String name;
		List<TouchEvent> events = new ArrayList<TouchEvent>();

		RecordingScreen(Game game, String name) {
			super(game);
			this.name = name;
		}

		@Override public void update(float deltaTime) { events.addAll(game.getInput().getTouchEvents()); log.add(name + ".update"); }
		@Override public void present(float deltaTime) {}
		@Override public void pause() { log.add(name + ".pause"); }
		@Override public void resume() { log.add(name + ".resume"); }
		@Override public void dispose() { log.add(name + ".dispose"); }
		@Override public void onBackPressed() { log.add(name + ".back"); }
	}

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Created but not resumed, so no render thread runs and the test drives the screen.
		activity = Robolectric.buildActivity(GameActivity.class).create().get();
	}

	void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		((AndroidGame) activity).gameView.dispatchTouchEvent(event);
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
		screen.update(33);
		screen.update(33);

		assertEquals(3, screen.events.size());
		int[][] expected = {{TouchEvent.TOUCH_DOWN, 360, 1200}, {TouchEvent.TOUCH_DRAGGED, 380, 1202},
				{TouchEvent.TOUCH_UP, 380, 1202}};
		for (int i = 0; i < 3; i++) {
			TouchEvent event = screen.events.get(i);
			assertEquals(Arrays.toString(expected[i]), Arrays.toString(new int[] {event.type, event.x, event.y}));
		}
	}

	@Test
	public void screenSwitchPausesDisposesResumesAndBackGoesToTheNewScreen() {
		activity.setScreen(new RecordingScreen(activity, "A"));
		log.clear();
		activity.setScreen(new RecordingScreen(activity, "B"));
		activity.onBackPressed();

		assertEquals(Arrays.asList("A.pause", "A.dispose", "B.resume", "B.update", "B.back"), log);
	}
}
