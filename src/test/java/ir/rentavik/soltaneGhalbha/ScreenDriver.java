/*
 * Builds a GameActivity without resuming it and steps its current screen by hand, so a test
 * controls every update, every present and every touch. open swaps in AssetLoadScreen for a stage
 * and runs one frame; tap, drag and back then act on whatever screen is current. put and stored
 * write and read the game's preferences in its Base64 number form.
 */
package ir.rentavik.soltaneGhalbha;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ir.rentavik.framework.Screen;
import ir.rentavik.framework.Sound;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs GameActivity's screens frame by frame as GameView does (update, then present on the current
 * screen), with touches through the game view. Tests using it run with qualifiers
 * "w360dp-h640dp-port-xhdpi": a 720x1280 display, so touch points are game points.
 */
class ScreenDriver {
	static final String QUALIFIERS = "w360dp-h640dp-port-xhdpi";
	final GameActivity activity;

	/** Counts plays, in place of one of the game's sounds. */
	static class Played implements Sound {
		int count;

		public void play(float volume) {
			count++;
		}

		public void stop() {
		}
	}

	ScreenDriver() {
		// Every media source gets the same one-second info, so no source lacks media info.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The screens keep their state in statics; start each test as a new process would.
		AssetLoadScreen.stage = 0;
		MainMenuScreen.screenState = 0;
		MainMenuScreen.dialogMode = 0;
		CollectionScreen.state = GameState2.ROOM;
		CollectionScreen.dialogMode = 0;
		DialogScreen.state = ScreenState.Running;
		DialogScreen.pendingChoice = 0;
		GameActivity.pendingBonus = false;
		// Created but not resumed: no render thread, the test runs the frames.
		activity = Robolectric.buildActivity(GameActivity.class).create().get();
	}

	/** Shows AssetLoadScreen for the stage; its first frame loads and opens the stage's screen. */
	Screen open(int stage) {
		AssetLoadScreen.stage = stage;
		activity.setScreen(new AssetLoadScreen(activity));
		frame();
		return screen();
	}

	Screen screen() {
		return activity.getScreen();
	}

	void frame() {
		// Each call is one 33 ms step. getScreen is read again for present, so a screen switched
		// during update is the one presented.
		activity.getScreen().update(33);
		activity.getScreen().present(33);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	void touch(int action, int x, int y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Coordinates reach the content view unscaled; with the 720x1280 display they already are
		// game points.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The frame after the up lets the screen act on the tap before the test asserts.
		frame();
	}

	/** Presses at (x, y), moves to (x, toY), holds for some frames, lets go and lets it settle. */
	void drag(int x, int y, int toY, int holdFrames) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, toY);
		frames(holdFrames);
		touch(MotionEvent.ACTION_UP, x, toY);
		// Forty frames after the release give scrolling time to settle.
		frames(40);
	}

	void back() {
		activity.onBackPressed();
	}

	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	SharedPreferences prefs() {
		return activity.getFileIO().getSharedPref();
	}

	/** Stores a number the way the game does, as Base64 text. */
	void put(String key, long value) {
		prefs().edit().putString(key, MainMenuScreen.toBase64(String.valueOf(value))).commit();
	}

	long stored(String key) {
		// A missing key reads as the default text given here, decoded the same way.
		return Long.valueOf(MainMenuScreen.fromBase64(prefs().getString(key, "MA==")));
	}
}
