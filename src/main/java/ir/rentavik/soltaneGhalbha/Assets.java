/*
 * Static holders for the game's music, sound effects, typeface and images, which the screens read
 * directly instead of passing them around. Every field starts out null or, for the two caches, as
 * empty fixed-size arrays, and must be assigned before a screen uses it. Of all these fields, only
 * the two intro tracks are assigned here.
 */
package ir.rentavik.soltaneGhalbha;

import android.graphics.Typeface;

import ir.rentavik.framework.Music;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.Sound;

public class Assets {
	public static Music introMusic0, introMusic1, levelEndMusic, win2Music, babyRoomMusic, gameMusic;
	public static Sound alertSound, letterSound, wrongSound, babyLaughSound, babyExcitedSound, babyCrySound, buySound,
		clickSound, typeSound, switchSound, shareSound, windSound, rewardSound, hiddenWordSound, helpSound,
		characterSound, giftSound;
	public static Typeface typeface;
	/**
	 * The caches have fixed lengths of 8 and 15, so any index outside 0 to 7 or 0 to 14 throws;
	 * their slots stay null until filled.
	 */
	public static Pixmap[] spriteCache = new Pixmap[8], effectCache = new Pixmap[15];
	// Main menu (stages 0 and 1); the hand images are loaded by stage 0 only and used by the game.
	public static Pixmap handImage, hand2Image, introBkg, startImage, offImage, aboutUsImage, starImage, btnImage,
		setareImage, videoHdrImage, soundOffImage, gift0Image, gift1Image, dilgtakhfifImage, dilgGiftImage, deletImage,
		shenasImage, fire2Frame0, fire2Frame1, fire2Frame2, fire2Frame3, fire2Frame4, fire2Frame5, ghalbImage, coinIcon,
		starFrame1, starFrame2, flameFrame1, flameFrame2, slotBase, slotFrame1, slotFrame2, slotFrame3, slotFrame4,
		slotFrame5, cellFrame, babyGerye, babyKhnde, babyAjab, idleFrame;
	// Level select (stage 2).
	public static Pixmap background, chapterTitle, separatorLine, levelBase, levelCapEven, levelCapOdd, lockedTile,
		unlockedTile, unknownBadge, pendingTile, bonusMarker, chmDoon, footer, hintHand, babyAbroo, babyPelk;
	// Game (stage 3).
	public static Pixmap fireFrame0, fireFrame1, fireFrame2, fireFrame3, fireFrame4, fireFrame5, catFrame0, catFrame1,
		catFrame2, catFrame3, catFrame4, catFrame5, catFrame6, catFrame7, catFrame8, catFrame9, catFrame10,
		backgroundImage, notifBar, offNotify, helpPanelImage, wrdBkg, tileEmpty, tileFilled, bubbleImage,
		bubbleLeft, ghlbIcon, ghlbIcon2, startButtonImage, progressIcon, levelEndImage, chapterEndImage,
		chmDoon2, buttonImage, msgWin, msgBkg, msgBkg2, msgBkg3, mardPelk1Image, mardPelk2Image,
		zanPelk1Image, zanPelk2Image, dialogImage, dialogButtonImage, alertIcon, timerBackground, timeoutIcon;
	// Collection (stage 4) and shop (stage 5).
	public static Pixmap panelImage, headerImage, itemFrame, videoIcon, lockImage, checkImage, selectImage, arrowImage,
		shpBkg;
	
	/**
	 * Call this before anything plays introMusic0 or introMusic1, since both stay null until then.
	 * Both tracks are set to loop, so they keep playing until stopped.
	 */
	public static void loadIntroSounds(GameActivity activity) {
		introMusic0 = activity.getAudio().createMusic("intro0.mp3");
		introMusic0.setLooping(true);
		introMusic1 = activity.getAudio().createMusic("intro1.mp3");
		introMusic1.setLooping(true);
	}
}
