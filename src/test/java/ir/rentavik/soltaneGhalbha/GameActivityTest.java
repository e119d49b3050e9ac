/*
 * Tests the start of the game: the splash shows for twenty updates, then loading the menu starts
 * exactly one of the two intro tracks. Also covers shop purchases when the store is installed and
 * the reward video for a collection item.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import ir.cafebazaar.billing.InAppBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenDriver.QUALIFIERS)
public class GameActivityTest {
	ScreenDriver d;

	@Before
	public void setUp() {
		d = new ScreenDriver();
	}

	@Test
	public void startShowsTheSplashForTwentyUpdatesThenLoadsTheMenuWithOneIntroTrack() {
		for (int i = 0; i < 20; i++) {
			assertTrue(d.screen() instanceof SplashScreen);
			d.screen().update(33);
		}
		assertTrue(d.screen() instanceof AssetLoadScreen);
		assertEquals(0, AssetLoadScreen.stage);
		d.screen().present(33);
		assertTrue(d.screen() instanceof MainMenuScreen);
		// The two tracks differ in whether they play, which shows that exactly one of them is
		// playing.
		assertNotEquals(Assets.introMusic0.isPlaying(), Assets.introMusic1.isPlaying());
	}

	@Test
	public void shopPurchaseUnpaidLeavesCoinsAndPaidAddsThePack() {
		PackageInfo bazaar = new PackageInfo();
		bazaar.packageName = "com.farsitel.bazaar";
		// Installing the store package lets the purchase go ahead rather than showing the notice.
		shadowOf(d.activity.getPackageManager()).installPackage(bazaar);
		d.open(0);
		d.open(5);

		d.tap(490, 410);
		d.frame();
		// Coins stay at the 120 a game starts with here, and dialog 3 shows the failure message.
		assertEquals(120, GameActivity.coins);
		assertEquals(ScreenState.dialogstate, DialogScreen.state);
		assertEquals(3, DialogScreen.dialogType);
		assertEquals("خرید انجام نشد", DialogScreen.message);

		d.tap(120, 700);
		InAppBilling.setPaid(true);
		try {
			d.tap(490, 410);
			d.frame();
		} finally {
			// setPaid is static, so it is reset even if the tap throws, to keep it from affecting
			// later tests.
			InAppBilling.setPaid(false);
		}
		// The paid pack adds 500 to the 120, and the new total is also stored under cckk.
		assertEquals(620, GameActivity.coins);
		assertEquals(620, d.stored("cckk"));
		assertEquals(2, DialogScreen.dialogType);
	}

	@Test
	public void rewardVideoRaisesCollectionItemCountAndConfirms() {
		d.open(0);
		d.open(4);

		// Item 1 unlocks after 5 videos.
		d.tap(359, 1037);
		// One view is counted toward item 1, and dialog mode 4 then opens.
		assertEquals(1, d.stored("hvitm1"));
		assertEquals(GameState2.DIALGSTATE, CollectionScreen.state);
		assertEquals(4, CollectionScreen.dialogMode);
	}
}
