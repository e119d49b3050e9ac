package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ir.cafebazaar.billing.InAppBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class GameActivityTest {
	GameActivity activity;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Created but not resumed: no render thread, the test runs the screens' frames itself.
		activity = Robolectric.buildActivity(GameActivity.class).create().get();
		load(0);
	}

	/** Runs AssetLoadScreen for the stage, which switches to that stage's screen. */
	void load(int stage) {
		AssetLoadScreen.stage = stage;
		activity.setScreen(new AssetLoadScreen(activity));
		activity.getScreen().present(0);
	}

	/** A tap in game coordinates; the 360x640 display is half the game size. Then one frame. */
	void tap(int x, int y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, x / 2f, y / 2f, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		activity.getScreen().update(33);
	}

	int stored(String key) {
		return Integer.valueOf(CollectionScreen.decodeBase64(activity.getFileIO().getSharedPref().getString(key, "MA==")));
	}

	@Test
	public void shopPurchaseUnpaidLeavesCoinsAndPaidAddsThePack() {
		PackageInfo bazaar = new PackageInfo();
		bazaar.packageName = "com.farsitel.bazaar";
		shadowOf(activity.getPackageManager()).installPackage(bazaar);
		DialogScreen.state = ScreenState.Running;
		load(5);

		tap(490, 410);
		activity.getScreen().update(33);
		assertEquals(120, GameActivity.coins);
		assertEquals(ScreenState.dialogstate, DialogScreen.state);
		assertEquals(3, DialogScreen.dialogType);
		assertEquals("خرید انجام نشد", DialogScreen.message);

		tap(120, 700);
		InAppBilling.setPaid(true);
		try {
			tap(490, 410);
			activity.getScreen().update(33);
		} finally {
			InAppBilling.setPaid(false);
		}
		assertEquals(620, GameActivity.coins);
		assertEquals(620, stored("cckk"));
		assertEquals(2, DialogScreen.dialogType);
	}

	@Test
	public void rewardVideoRaisesCollectionItemCountAndConfirms() {
		CollectionScreen.state = GameState2.ROOM;
		load(4);

		// Item 1 unlocks after 5 videos.
		tap(359, 1037);
		assertEquals(1, stored("hvitm1"));
		assertEquals(GameState2.DIALGSTATE, CollectionScreen.state);
		assertEquals(4, CollectionScreen.dialogMode);

		tap(360, 705);
		tap(359, 1037);
		assertEquals(2, stored("hvitm1"));
	}
}
