/*
 * Taps MainMenuScreen through ScreenDriver and checks the results in statics and in the game's
 * preferences: the sound and music toggles, the share chooser, the links page, the daily coin gift
 * and its timer, the entry panels chosen from stored progress, and the child-naming keyboard.
 * Stored numbers are seeded and read with put and stored, which use the game's Base64 form. A test
 * therefore writes its situation before open builds the screen that reads it.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenDriver.QUALIFIERS)
public class MainMenuScreenTest {
	ScreenDriver d;

	@Before
	public void setUp() {
		d = new ScreenDriver();
	}

	/** Taps key h of the name keyboard (11 keys a row). */
	void key(int h) {
		// Key 12, for example, is column 1 of row 1 and is tapped at (100, 985).
		d.tap(34 + 66 * (h % 11), 863 + 122 * (h / 11));
	}

	void space() {
		d.tap(395, 1228);
	}

	void delete() {
		d.tap(630, 1228);
	}

	void confirm() {
		d.tap(123, 1228);
	}

	void tapSlot0() {
		d.tap(110, 852);
	}

	@Test
	public void menuSwitchesSoundAndTrackSharesOpensLinksAndGivesDailyCoins() {
		d.open(0);

		d.tap(40, 340);
		assertTrue(GameActivity.muted);
		assertFalse(Assets.introMusic0.isPlaying() || Assets.introMusic1.isPlaying());
		assertTrue(d.prefs().getBoolean("soundzakh", false));
		d.tap(40, 340);
		assertFalse(d.prefs().getBoolean("soundzakh", true));
		// After unmuting, exactly one intro track plays, and the button at (120, 340) swaps which
		// one.
		boolean first = Assets.introMusic0.isPlaying();
		assertNotEquals(first, Assets.introMusic1.isPlaying());
		d.tap(120, 340);
		assertEquals(!first, Assets.introMusic0.isPlaying());
		assertEquals(first, Assets.introMusic1.isPlaying());

		d.tap(85, 75);
		Intent chooser = d.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("سلام این بازی سلطان قلبها خیلی باحاله، منم کلی مرحلشو رفتم،از لینک زیر دانلودش کن",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

		// This opens the links page (screenState 1), where each of the seven rows starts a view
		// intent for the matching entry in links.
		d.tap(185, 1200);
		assertEquals(1, MainMenuScreen.screenState);
		int[] rows = {280, 395, 510, 700, 860, 1000, 1160};
		String[] links = {"https://www.instagram.com/example_studio/",
				"https://telegram.me/joinchat/ExampleInviteCode", "https://telegram.me/example_studio/",
				"https://cafebazaar.ir/app/com.example.majoon/?l=fa",
				"https://cafebazaar.ir/app/com.example.khastegari/?l=fa",
				"https://cafebazaar.ir/app/com.example.puzzleword2/?l=fa",
				"https://cafebazaar.ir/app/com.example.choopan/?l=fa"};
		for (int i = 0; i < rows.length; i++) {
			d.tap(360, rows[i]);
			assertEquals(links[i], d.started().getDataString());
		}
		assertTrue(GameActivity.pendingBonus);
		d.back();
		assertEquals(0, MainMenuScreen.screenState);

		// A new player's gift is due at once; after it the timer runs for 24 hours.
		d.tap(635, 630);
		assertEquals(129, GameActivity.coins);
		assertEquals(129, d.stored("cckk"));
		// A second tap finds the timer running and leaves the 129 coins as they were.
		d.tap(635, 630);
		assertEquals(129, GameActivity.coins);
	}

	@Test
	public void dailyTimerTextAndTooFarDeadline() {
		long now = SystemClock.elapsedRealtime();
		d.put("strtttt", now + 3725000);
		MainMenuScreen menu = (MainMenuScreen) d.open(0);
		// 3725000 ms is 1 h, 2 min and 5 s, shown without zero padding.
		assertEquals("1:2:5", menu.timeText);

		// Saved before a reboot: more than 24 h and a minute away, so it becomes now + 24 h.
		d.put("strtttt", now + 24 * 60 * 60 * 1000 + 61000);
		menu = (MainMenuScreen) d.open(1);
		assertEquals("24:0:0", menu.timeText);
		// The clamped deadline is written back, so a later open reads now + 24 h.
		assertEquals(now + 24 * 60 * 60 * 1000, d.stored("strtttt"));
	}

	@Test
	public void entryShowsRatingPromptOrRewardPanels() {
		d.open(0);
		d.put("fskkk", 2);
		d.put("bfrfff", 3);
		// With fskkk 2 and bfrfff 3 stored, reopening shows panel state 2 in dialog mode 5. The
		// tap at (360, 705) closes it and sets shwemmm.
		d.open(1);
		assertEquals(2, MainMenuScreen.screenState);
		assertEquals(5, MainMenuScreen.dialogMode);
		d.tap(360, 705);
		assertEquals(0, MainMenuScreen.screenState);
		assertTrue(d.prefs().getBoolean("shwemmm", false));

		long now = System.currentTimeMillis();
		// strTmC lies 252000000 ms (70 hours) back and strTmV is now. This opens panel 3 with
		// rewardKind 0, whose button leads to DialogScreen.
		d.prefs().edit().putLong("strTmC", now - 252000000L).putLong("strTmV", now).commit();
		MainMenuScreen menu = (MainMenuScreen) d.open(1);
		assertEquals(3, MainMenuScreen.screenState);
		assertEquals(0, menu.rewardKind);
		d.tap(360, 610);
		assertTrue(d.screen() instanceof DialogScreen);
		assertEquals(2, DialogScreen.option);
		// The offer (choice 6) went to billing.
		assertEquals(0, DialogScreen.pendingChoice);

		// With the times the other way round, strTmV a day back, rewardKind is 1. Its button pays
		// coins at once and then shows panel 2.
		d.prefs().edit().putLong("strTmC", now).putLong("strTmV", now - 24 * 60 * 60 * 1000L).commit();
		menu = (MainMenuScreen) d.open(1);
		assertEquals(3, MainMenuScreen.screenState);
		assertEquals(1, menu.rewardKind);
		int coins = GameActivity.coins;
		d.tap(360, 610);
		assertTrue(GameActivity.coins > coins);
		assertEquals(2, MainMenuScreen.screenState);
		d.tap(360, 705);
		assertEquals(0, MainMenuScreen.screenState);
	}

	@Test
	public void namesAChildWithTheKeyboardAndRenamesItFor50Coins() {
		d.put("fskkk", 1);
		MainMenuScreen menu = (MainMenuScreen) d.open(0);
		// fskkk 1 alone makes the menu open on the keyboard (state 4) for slot 0 and store bfrfff
		// as 2.
		assertEquals(4, MainMenuScreen.screenState);
		assertEquals(0, menu.selectedSlot);
		assertEquals(2, d.stored("bfrfff"));

		key(0);
		key(1);
		// The space is taken back by delete, so keys 0, 1 and 2 give the three-letter name
		// asserted below.
		space();
		delete();
		key(2);
		confirm();
		assertEquals(0, MainMenuScreen.screenState);
		assertEquals("ضصق", d.prefs().getString("nmeee0", ""));
		assertEquals(120, GameActivity.coins);

		// Tapping slot 0 reopens the keyboard with the saved name loaded. Changing its last letter
		// costs 50 coins, taking 120 to 70, which is also stored under cckk.
		tapSlot0();
		assertEquals(4, MainMenuScreen.screenState);
		assertEquals("ضصق", menu.nameInput);
		delete();
		key(3);
		confirm();
		assertEquals("ضصف", d.prefs().getString("nmeee0", ""));
		assertEquals(70, GameActivity.coins);
		assertEquals(70, d.stored("cckk"));
	}

	@Test
	public void nameRules() {
		d.put("fskkk", 1);
		d.put("cckk", 40);
		MainMenuScreen menu = (MainMenuScreen) d.open(0);

		// No leading space, at most 12 characters, a space only below 12.
		space();
		assertEquals("", menu.nameInput);
		for (int i = 0; i < 13; i++)
			key(0);
		// Once 12 characters are in, both the 13th key press and this space are ignored.
		space();
		assertEquals("ضضضضضضضضضضضض", menu.nameInput);
		confirm();
		assertEquals(menu.nameInput, d.prefs().getString("nmeee0", ""));

		// An empty name keeps the old one; so does a rename the coins cannot pay for.
		tapSlot0();
		for (int i = 0; i < 12; i++)
			delete();
		// After twelve deletes the input is empty, so confirming keeps the stored name.
		confirm();
		tapSlot0();
		delete();
		key(1);
		// With 40 coins, under the 50 a rename costs, this change is refused and no coins are
		// taken.
		confirm();
		assertEquals("ضضضضضضضضضضضض", d.prefs().getString("nmeee0", ""));
		assertEquals(40, GameActivity.coins);
	}
}
