/*
 * onCreate reads the saved coins, mute flag, hit points and bonus flag into static fields, loads
 * the intro sounds, records the run time for the reminder service and starts billing setup.
 * Screens read and change those statics directly. Callbacks from billing and video ads report
 * results by setting other screens' static message, dialog-type and state fields. Every coin
 * change goes through addCoins, so the stored value follows the field.
 */
package ir.rentavik.soltaneGhalbha;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import ir.cafebazaar.billing.InAppBilling;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.implementation.AndroidGame;
import ir.tapsell.sdk.video.RewardedVideo;

/**
 * The game's activity: starts on SplashScreen, keeps the values every screen reads, and connects
 * the screens to billing, video ads, the database and the reminder service.
 */
public class GameActivity extends AndroidGame {
	/**
	 * Screens read and change this; addCoins stores it as encoded text under "cckk".
	 */
	public static int coins;
	public static int hitPoints;
	/**
	 * Loaded from "soundzakh"; false when that key is absent.
	 */
	public static boolean muted;
	/**
	 * Set once billing is set up; DialogScreen holds a chosen pack until then.
	 */
	static boolean inventoryQueried;
	/**
	 * Set on every purchase callback; true after a purchase that did not complete.
	 */
	static boolean purchaseError;
	/**
	 * 2 after a paid purchase and 3 after a failed one; the value is copied into
	 * DialogScreen.dialogType.
	 */
	static int dialogType;
	/**
	 * Set when the channel link is opened; the 90 coins are given when the player comes back.
	 */
	static boolean pendingBonus;
	/**
	 * Loaded from "bonusGiven", so the channel bonus is paid once across runs, not once per run.
	 */
	static boolean bonusGiven;
	/**
	 * Coins of the shop's packs 1 to 5 and of the main menu's offer, 6.
	 */
	static final int[] packCoins = {0, 500, 1200, 2500, 6000, 15000, 1000};
	/**
	 * Coins given for watching the main menu's gift video to the end.
	 */
	static final int videoGift = 50;
	/**
	 * openLink's index selects an entry here; only index 0 exists, so any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final String[] links = {"https://www.instagram.com/example_studio/"};

	/**
	 * Created in onCreate; handleChoice relies on it, so purchases must come after onCreate.
	 */
	InAppBilling billing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getFileIO().getSharedPref();
		// The coin count is stored as text passed through encodeBase64, and the default is an
		// encoded starting amount for a first run. A stored value that does not decode to digits
		// makes Integer.valueOf throw.
		coins = Integer.valueOf(CollectionScreen.decodeBase64(prefs.getString("cckk", "MTIw")));
		muted = prefs.getBoolean("soundzakh", false);
		hitPoints = prefs.getInt("hppzzzz", 0);
		bonusGiven = prefs.getBoolean("bonusGiven", false);
		Assets.loadIntroSounds(this);

		// CheckRecentRun reminds the player once this time is more than 48 hours old.
		prefs.edit().putLong("lastRunDel", System.currentTimeMillis()).commit();
		// Started on every launch; the service reads lastRunDel from the same default preferences.
		startService(new Intent(this, CheckRecentRun.class));

		billing = new InAppBilling(this);
		billing.startSetup(new Runnable() {
			@Override
			public void run() {
				inventoryQueried = true;
			}
		});
	}

	@Override
	public void onResume() {
		// Back from the channel link: the 90 coins are given once.
		if (pendingBonus && !bonusGiven) {
			bonusGiven = true;
			addCoins(90);
			getFileIO().getSharedPref().edit().putBoolean("bonusGiven", true).commit();
		}
		// Cleared on every resume, so a later resume that is not a return from the link pays
		// nothing.
		pendingBonus = false;
		super.onResume();
	}

	@Override
	public Screen getStartScreen() {
		return new SplashScreen(this);
	}

	/**
	 * Back goes to the current screen, which decides whether to leave.
	 */
	@Override
	public void onBackPressed() {
		getScreen().onBackPressed();
	}

	@Override
	public SQLiteDatabase getDatabase() {
		// Each call builds a DatabaseHelper for this activity and returns its writable database.
		return new DatabaseHelper(this, this).getWritableDatabase();
	}

	/**
	 * Buys pack choice through the store and shows the result in the shop's dialog.
	 */
	@Override
	public void handleChoice(final int choice) {
		// The product id is "pack" plus the choice, so choice 3 buys "pack3" and, if paid, adds
		// packCoins[3], which is 2500 coins.
		billing.purchase("pack" + choice, new InAppBilling.OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(String sku, boolean paid) {
				// Set before the branches, so it also clears an error left by an earlier failed
				// purchase.
				purchaseError = !paid;
				if (paid) {
					addCoins(packCoins[choice]);
					DialogScreen.message = "خرید با موفقیت انجام شد";
					dialogType = 2;
				} else {
					DialogScreen.message = "خرید انجام نشد";
					dialogType = 3;
				}
				DialogScreen.dialogType = dialogType;
				// The state is set last, after the message and type are in place.
				DialogScreen.state = ScreenState.dialogstate;
			}
		});
	}

	/**
	 * Kind 1: one more view of CollectionScreen.selectedItem, then its confirmation dialog. Kind 2:
	 * the main menu's video gift.
	 */
	@Override
	public void showRewardedVideo(final int kind) {
		RewardedVideo.show(this, new RewardedVideo.OnFinishedListener() {
			@Override
			public void onFinished(boolean completed) {
				// An ad that is skipped or closed early gives nothing, whatever the kind.
				if (!completed)
					return;
				if (kind == 1) {
					// Views are counted per item: for selectedItem 7 the key is "hvitm7". The
					// count is encoded like the coins and raised by one.
					String key = "hvitm" + CollectionScreen.selectedItem;
					SharedPreferences prefs = getFileIO().getSharedPref();
					int views = Integer.valueOf(CollectionScreen.decodeBase64(prefs.getString(key, "MA=="))) + 1;
					prefs.edit().putString(key, CollectionScreen.encodeBase64(String.valueOf(views))).commit();
					// The new count goes on the second line of the dialog title.
					CollectionScreen.title = "ویدیو دیده شد\n" + views;
					CollectionScreen.dialogMode = 4;
					CollectionScreen.state = GameState2.DIALGSTATE;
				} else {
					addCoins(videoGift);
					MainMenuScreen.message = videoGift + " سکه جایزه گرفتی";
					MainMenuScreen.dialogMode = 1;
					// MainMenuScreen picks up the gift message through these three fields.
					MainMenuScreen.screenState = 2;
				}
			}
		});
	}

	/**
	 * Shows a video ad. "vdddkk" counts the ads shown and "fvdkk" those watched to the end, which
	 * GameScreen checks before calling this again.
	 */
	@Override
	public void onProgressMilestone() {
		final SharedPreferences prefs = getFileIO().getSharedPref();
		// The count rises before the ad is shown, so "vdddkk" also counts ads the player leaves
		// early.
		addToStored(prefs, "vdddkk", 1);
		RewardedVideo.show(this, new RewardedVideo.OnFinishedListener() {
			@Override
			public void onFinished(boolean completed) {
				// Only a completed view raises "fvdkk", so the gap between the two counts is the
				// number of ads left early.
				if (completed)
					addToStored(prefs, "fvdkk", 1);
			}
		});
	}

	@Override
	public void openLink(int index) {
		startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(links[index])));
	}

	/**
	 * commit writes synchronously, so once this returns, the stored value matches the field.
	 */
	void addCoins(int amount) {
		coins += amount;
		getFileIO().getSharedPref().edit().putString("cckk", CollectionScreen.encodeBase64(String.valueOf(coins))).commit();
	}

	/**
	 * Reads the encoded integer under key, adds amount and writes the result back encoded; a
	 * missing key starts from the encoded default. With 4 stored and amount 1, the key then holds
	 * the encoding of 5.
	 */
	static void addToStored(SharedPreferences prefs, String key, int amount) {
		int value = Integer.valueOf(CollectionScreen.decodeBase64(prefs.getString(key, "MA=="))) + amount;
		prefs.edit().putString(key, CollectionScreen.encodeBase64(String.valueOf(value))).commit();
	}
}
