/*
 * Loads the images, sounds, music and font that one screen needs, then hands control to that
 * screen. The static stage field picks which set present loads. Stage 0 loads audio, the font and
 * the main-menu images, and stage 1 reloads only those images. Stage 2 loads the level-select
 * images, stage 3 the in-game set, stage 4 the collection set and stage 5 a single background, and
 * each of these branches ends with setScreen to the matching screen. Stage 3 also derives catIndex
 * and wordIndex from LevelSelectScreen's chapter and level and builds them into file names. A
 * stage outside 0 to 5 loads nothing and switches nowhere, so present only clears.
 */
package ir.rentavik.soltaneGhalbha;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.PixmapFormat;
import ir.rentavik.framework.Screen;

/**
 * All work runs in present rather than update, so the load happens on a draw call and reads
 * whatever stage holds at that moment.
 */
public class AssetLoadScreen extends Screen {
	
	/**
	 * Static, so the values outlive any one instance. stage is never assigned here, so it starts
	 * at 0 and selects the full startup load until other code changes it. catIndex and wordIndex
	 * are written only in stage 3.
	 */
	public static int stage, catIndex, wordIndex;

	public AssetLoadScreen(Game game) {
		super(game);
	}

	/**
	 * Empty because loading and the switch to the next screen both happen in present.
	 */
	@Override
	public void update(float deltaTime) {
	}

	/**
	 * Every branch assigns all of its Assets fields before calling setScreen with a new screen
	 * object, so the next screen is constructed only after its assets are in place.
	 */
	@Override
	public void present(float deltaTime) {
		System.out.println("paint...............");
		Graphics g = game.getGraphics();
		g.clear(155, 0, 0, 0);
		// Stage 0 is the only branch here that creates the sound effects, the win and baby-room
		// music and the typeface.
		if (stage == 0) {
			Assets.alertSound = game.getAudio().createSound("bell.mp3");
			Assets.letterSound = game.getAudio().createSound("bubble.mp3");
			Assets.wrongSound = game.getAudio().createSound("error.mp3");
			Assets.babyLaughSound = game.getAudio().createSound("babylaugh.mp3");
			Assets.babyExcitedSound = game.getAudio().createSound("babyexcited.mp3");
			Assets.babyCrySound = game.getAudio().createSound("babycry.mp3");
			Assets.buySound = game.getAudio().createSound("babyitem.mp3");
			Assets.clickSound = game.getAudio().createSound("click.mp3");
			Assets.typeSound = game.getAudio().createSound("click2.mp3");
			Assets.switchSound = game.getAudio().createSound("radio.mp3");
			Assets.shareSound = game.getAudio().createSound("shut.mp3");
			Assets.windSound = game.getAudio().createSound("windast.mp3");
			Assets.rewardSound = game.getAudio().createSound("claim.mp3");
			Assets.hiddenWordSound = game.getAudio().createSound("claimgh.mp3");
			Assets.helpSound = game.getAudio().createSound("help.mp3");
			Assets.characterSound = game.getAudio().createSound("titanic.mp3");
			Assets.giftSound = game.getAudio().createSound("gift.mp3");
			Assets.levelEndMusic = game.getAudio().createMusic("win.mp3");
			Assets.levelEndMusic.setLooping(true);
			Assets.win2Music = game.getAudio().createMusic("win2.mp3");
			Assets.win2Music.setLooping(true);
			Assets.babyRoomMusic = game.getAudio().createMusic("babyroom.mp3");
			Assets.babyRoomMusic.setLooping(true);
			Assets.typeface = g.loadTypeface("fonts/Zohal_rentavik.ttf");
			Assets.handImage = g.newPixmap("hand.png", PixmapFormat.RGB565);
			Assets.hand2Image = g.newPixmap("hand2.png", PixmapFormat.RGB565);
			Assets.introBkg = g.newPixmap("introbkg.png", PixmapFormat.RGB565);
			Assets.startImage = g.newPixmap("start.png", PixmapFormat.RGB565);
			Assets.offImage = g.newPixmap("off.png", PixmapFormat.RGB565);
			Assets.aboutUsImage = g.newPixmap("aboutus.jpg", PixmapFormat.RGB565);
			Assets.starImage = g.newPixmap("star.png", PixmapFormat.RGB565);
			Assets.btnImage = g.newPixmap("btn.png", PixmapFormat.RGB565);
			Assets.setareImage = g.newPixmap("setare.png", PixmapFormat.RGB565);
			Assets.videoHdrImage = g.newPixmap("videohdr.png", PixmapFormat.RGB565);
			Assets.soundOffImage = g.newPixmap("soundoff.png", PixmapFormat.RGB565);
			Assets.gift0Image = g.newPixmap("gift0.png", PixmapFormat.RGB565);
			Assets.gift1Image = g.newPixmap("gift1.png", PixmapFormat.RGB565);
			Assets.dilgtakhfifImage = g.newPixmap("dilgtakhfif.png", PixmapFormat.RGB565);
			Assets.dilgGiftImage = g.newPixmap("dilggift.png", PixmapFormat.RGB565);
			Assets.deletImage = g.newPixmap("delet.png", PixmapFormat.RGB565);
			Assets.shenasImage = g.newPixmap("shenas.png", PixmapFormat.RGB565);
			// framefire2.png is cut into six 45 by 55 frames side by side. Frame n starts at x =
			// 45 * n, so fire2Frame5 covers x 225 to 269.
			Assets.fire2Frame0 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 0, 0, 45, 55);
			Assets.fire2Frame1 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 45, 0, 45, 55);
			Assets.fire2Frame2 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 90, 0, 45, 55);
			Assets.fire2Frame3 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 135, 0, 45, 55);
			Assets.fire2Frame4 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 180, 0, 45, 55);
			Assets.fire2Frame5 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 225, 0, 45, 55);
			Assets.ghalbImage = g.newPixmap("ghalb2.png", PixmapFormat.RGB565);
			Assets.coinIcon = g.newPixmap("coinicon.png", PixmapFormat.RGB565);
			Assets.starFrame1 = g.newPixmap("mardpelk1.png", PixmapFormat.RGB565);
			Assets.starFrame2 = g.newPixmap("mardpelk2.png", PixmapFormat.RGB565);
			Assets.flameFrame1 = g.newPixmap("zanpelk1.png", PixmapFormat.RGB565);
			Assets.flameFrame2 = g.newPixmap("zanpelk2.png", PixmapFormat.RGB565);
			// bodyframeb.png is a strip of six 101 by 54 cells. slotBase takes x 0, and slotFrame1
			// to slotFrame5 take x 101, 202, 303, 404 and 505.
			Assets.slotBase = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 0, 0, 101, 54);
			Assets.slotFrame1 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 101, 0, 101, 54);
			Assets.slotFrame2 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 202, 0, 101, 54);
			Assets.slotFrame3 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 303, 0, 101, 54);
			Assets.slotFrame4 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 404, 0, 101, 54);
			Assets.slotFrame5 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 505, 0, 101, 54);
			// File names count from 1: slot 0 gets babyhead1.png and slot i gets
			// babyhead(i+1).png, so the array length sets how many of these files are read.
			for(int i = 0; i < Assets.spriteCache.length; i++) Assets.spriteCache[i]  = g.newPixmap("babyhead" + (i + 1) + ".png", PixmapFormat.RGB565);
			Assets.cellFrame = g.newPixmap("babyabroo.png", PixmapFormat.RGB565);
			Assets.babyGerye = g.newPixmap("babygerye.png", PixmapFormat.RGB565);
			Assets.babyKhnde = g.newPixmap("babykhnde.png", PixmapFormat.RGB565);
			Assets.babyAjab = g.newPixmap("babyajab.png", PixmapFormat.RGB565);
			Assets.idleFrame = g.newPixmap("babypelk.png", PixmapFormat.RGB565);
			game.setScreen(new MainMenuScreen(game));
		}else if (stage == 1) {
			// This is the stage 0 image list without the audio and typeface, so the sound and
			// music fields keep whatever stage 0 stored.
			Assets.introBkg = g.newPixmap("introbkg.png", PixmapFormat.RGB565);
			Assets.startImage = g.newPixmap("start.png", PixmapFormat.RGB565);
			Assets.offImage = g.newPixmap("off.png", PixmapFormat.RGB565);
			Assets.aboutUsImage = g.newPixmap("aboutus.jpg", PixmapFormat.RGB565);
			Assets.starImage = g.newPixmap("star.png", PixmapFormat.RGB565);
			Assets.btnImage = g.newPixmap("btn.png", PixmapFormat.RGB565);
			Assets.setareImage = g.newPixmap("setare.png", PixmapFormat.RGB565);
			Assets.videoHdrImage = g.newPixmap("videohdr.png", PixmapFormat.RGB565);
			Assets.soundOffImage = g.newPixmap("soundoff.png", PixmapFormat.RGB565);
			Assets.gift0Image = g.newPixmap("gift0.png", PixmapFormat.RGB565);
			Assets.gift1Image = g.newPixmap("gift1.png", PixmapFormat.RGB565);
			Assets.dilgtakhfifImage = g.newPixmap("dilgtakhfif.png", PixmapFormat.RGB565);
			Assets.dilgGiftImage = g.newPixmap("dilggift.png", PixmapFormat.RGB565);
			Assets.deletImage = g.newPixmap("delet.png", PixmapFormat.RGB565);
			Assets.shenasImage = g.newPixmap("shenas.png", PixmapFormat.RGB565);
			Assets.fire2Frame0 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 0, 0, 45, 55);
			Assets.fire2Frame1 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 45, 0, 45, 55);
			Assets.fire2Frame2 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 90, 0, 45, 55);
			Assets.fire2Frame3 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 135, 0, 45, 55);
			Assets.fire2Frame4 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 180, 0, 45, 55);
			Assets.fire2Frame5 = g.newPixmap("framefire2.png", PixmapFormat.RGB565, 225, 0, 45, 55);
			Assets.ghalbImage = g.newPixmap("ghalb2.png", PixmapFormat.RGB565);
			Assets.coinIcon = g.newPixmap("coinicon.png", PixmapFormat.RGB565);
			Assets.starFrame1 = g.newPixmap("mardpelk1.png", PixmapFormat.RGB565);
			Assets.starFrame2 = g.newPixmap("mardpelk2.png", PixmapFormat.RGB565);
			Assets.flameFrame1 = g.newPixmap("zanpelk1.png", PixmapFormat.RGB565);
			Assets.flameFrame2 = g.newPixmap("zanpelk2.png", PixmapFormat.RGB565);
			Assets.slotBase = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 0, 0, 101, 54);
			Assets.slotFrame1 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 101, 0, 101, 54);
			Assets.slotFrame2 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 202, 0, 101, 54);
			Assets.slotFrame3 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 303, 0, 101, 54);
			Assets.slotFrame4 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 404, 0, 101, 54);
			Assets.slotFrame5 = g.newPixmap("bodyframeb.png", PixmapFormat.RGB565, 505, 0, 101, 54);
			for(int i = 0; i < Assets.spriteCache.length; i++) Assets.spriteCache[i]  = g.newPixmap("babyhead" + (i + 1) + ".png", PixmapFormat.RGB565);
			Assets.cellFrame = g.newPixmap("babyabroo.png", PixmapFormat.RGB565);
			Assets.babyGerye = g.newPixmap("babygerye.png", PixmapFormat.RGB565);
			Assets.babyKhnde = g.newPixmap("babykhnde.png", PixmapFormat.RGB565);
			Assets.babyAjab = g.newPixmap("babyajab.png", PixmapFormat.RGB565);
			Assets.idleFrame = g.newPixmap("babypelk.png", PixmapFormat.RGB565);
			game.setScreen(new MainMenuScreen(game));
		} else if (stage == 2) {
			// babyabroo.png and babypelk.png go into babyAbroo and babyPelk here. These are
			// different fields from cellFrame and idleFrame, which stages 0 and 1 fill from the
			// same files.
			Assets.background = g.newPixmap("faslbkg.jpg", PixmapFormat.RGB565);
			Assets.chapterTitle = g.newPixmap("fasltitle.png", PixmapFormat.RGB565);
			Assets.separatorLine = g.newPixmap("faslpaper.png", PixmapFormat.RGB565);
			Assets.levelBase = g.newPixmap("faslbox.png", PixmapFormat.RGB565);
			Assets.levelCapEven = g.newPixmap("fasltype1.png", PixmapFormat.RGB565);
			Assets.levelCapOdd = g.newPixmap("fasltype2.png", PixmapFormat.RGB565);
			
			Assets.lockedTile = g.newPixmap("lvlbox.png", PixmapFormat.RGB565);
			Assets.unlockedTile = g.newPixmap("lvlbox2.png", PixmapFormat.RGB565);
			Assets.unknownBadge = g.newPixmap("lock.png", PixmapFormat.RGB565);
			Assets.pendingTile = g.newPixmap("lock2.png", PixmapFormat.RGB565);
			Assets.bonusMarker = g.newPixmap("box.png", PixmapFormat.RGB565);
			Assets.chmDoon = g.newPixmap("chmdoon.png", PixmapFormat.RGB565);
			Assets.footer = g.newPixmap("abr.png", PixmapFormat.RGB565);
			Assets.hintHand = g.newPixmap("flash.png", PixmapFormat.RGB565);
			for(int i = 0; i < Assets.spriteCache.length; i++) Assets.spriteCache[i]  = g.newPixmap("babyhead" + (i + 1) + ".png", PixmapFormat.RGB565);
			Assets.babyAbroo = g.newPixmap("babyabroo.png", PixmapFormat.RGB565);
			Assets.babyPelk = g.newPixmap("babypelk.png", PixmapFormat.RGB565);
			game.setScreen(new LevelSelectScreen(game));
		}else if (stage == 3) {//game screen
			// Chapter 0 is set directly because the formula would give 0 - 0 - 1 = -1. From
			// chapter 1 up, dividing by 3.1 instead of 3 keeps each multiple of 3 in the group
			// below it, so results cycle 0, 1, 2. For example, chapter 3 gives 3 - 0*3 - 1 = 2,
			// chapter 4 gives 4 - 1*3 - 1 = 0, and chapter 6 gives 6 - 1*3 - 1 = 2.
			if (LevelSelectScreen.selectedChapter == 0) wordIndex = 2;
			else wordIndex = LevelSelectScreen.selectedChapter - (int) (LevelSelectScreen.selectedChapter / 3.1) * 3 - 1; 
	    	// This choice reads selectedLevel, while wordIndex reads selectedChapter. Levels 6 and 14
	    	// use set 2 and skip the fire and cat frames, so those Assets fields keep whatever
	    	// they held before.
	    	if (LevelSelectScreen.selectedLevel == 6 || LevelSelectScreen.selectedLevel == 14) {
	    		catIndex = 2;
	    	} else {
				// Math.random returns a value in [0, 1), so doubling and truncating gives 0 or 1.
				// That picks framecat0 or framecat1; index 2 comes only from the branch above.
				catIndex = (int) (Math.random() * 2 + 0);
				// framefire.png holds six 33 by 49 frames, with frame n at x = 33 * n.
				Assets.fireFrame0 = g.newPixmap("framefire.png", PixmapFormat.RGB565, 0, 0, 33, 49);
				Assets.fireFrame1 = g.newPixmap("framefire.png", PixmapFormat.RGB565, 33, 0, 33, 49);
				Assets.fireFrame2 = g.newPixmap("framefire.png", PixmapFormat.RGB565, 66, 0, 33, 49);
				Assets.fireFrame3 = g.newPixmap("framefire.png", PixmapFormat.RGB565, 99, 0, 33, 49);
				Assets.fireFrame4 = g.newPixmap("framefire.png", PixmapFormat.RGB565, 132, 0, 33, 49);
				Assets.fireFrame5 = g.newPixmap("framefire.png", PixmapFormat.RGB565, 165, 0, 33, 49);
				// The chosen cat sheet is cut into eleven 75 by 67 frames, with frame n at x = 75
				// * n, so catFrame10 spans x 750 to 824.
				Assets.catFrame0 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 0, 0, 75, 67);
				Assets.catFrame1 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 75, 0, 75, 67);
				Assets.catFrame2 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 150, 0, 75, 67);
				Assets.catFrame3 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 225, 0, 75, 67);
				Assets.catFrame4 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 300, 0, 75, 67);
				Assets.catFrame5 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 375, 0, 75, 67);
				Assets.catFrame6 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 450, 0, 75, 67);
				Assets.catFrame7 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 525, 0, 75, 67);
				Assets.catFrame8 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 600, 0, 75, 67);
				Assets.catFrame9 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 675, 0, 75, 67);
				Assets.catFrame10 = g.newPixmap("framecat" + catIndex + ".png", PixmapFormat.RGB565, 750, 0, 75, 67);
			}
			// Music and background put catIndex into their names, so index 2 reads gamemusic2.mp3
			// and bkg2.jpg even though it skips the fire and cat frames.
			Assets.gameMusic = game.getAudio().createMusic("gamemusic" + catIndex + ".mp3");  
		    Assets.gameMusic.setLooping(true);  
	    	Assets.backgroundImage = g.newPixmap("bkg" + catIndex + ".jpg", PixmapFormat.RGB565); 
	    	Assets.notifBar = g.newPixmap("notifbar.png", PixmapFormat.RGB565);
			Assets.offNotify = g.newPixmap("offnotify.png", PixmapFormat.RGB565);
			
			Assets.helpPanelImage = g.newPixmap("help1.png", PixmapFormat.RGB565);
			
			// The index goes inside each name. For tileFilled a 2 follows it, so wordIndex 1 reads
			// wrdbtn12.png.
			Assets.wrdBkg = g.newPixmap("wrdbkg" + wordIndex + ".png", PixmapFormat.RGB565);
			Assets.tileEmpty = g.newPixmap("wrdbtn" + wordIndex + ".png", PixmapFormat.RGB565);
			Assets.tileFilled = g.newPixmap("wrdbtn" + wordIndex + "2.png", PixmapFormat.RGB565);

			Assets.bubbleImage = g.newPixmap("becharkh.png", PixmapFormat.RGB565);
			// coinicon.png is loaded again here into bubbleLeft, a separate field from coinIcon,
			// which stages 0 and 1 fill.
			Assets.bubbleLeft = g.newPixmap("coinicon.png", PixmapFormat.RGB565);
			Assets.ghlbIcon = g.newPixmap("ghlbicon.png", PixmapFormat.RGB565);
			Assets.ghlbIcon2 = g.newPixmap("ghlbicon2.png", PixmapFormat.RGB565);
			Assets.startButtonImage = g.newPixmap("cover.png", PixmapFormat.RGB565);
			Assets.progressIcon = g.newPixmap("claim.png", PixmapFormat.RGB565);
			Assets.levelEndImage = g.newPixmap("winbkg.png", PixmapFormat.RGB565);
			Assets.chapterEndImage = g.newPixmap("winbkg2.png", PixmapFormat.RGB565);
			Assets.chmDoon2 = g.newPixmap("chmdoon2.png", PixmapFormat.RGB565);
			Assets.buttonImage = g.newPixmap("btnexit.png", PixmapFormat.RGB565);
			
			Assets.msgWin = g.newPixmap("msgwin.png", PixmapFormat.RGB565);
			Assets.msgBkg = g.newPixmap("msgbkg.png", PixmapFormat.RGB565);
			Assets.msgBkg2 = g.newPixmap("msgbkg2.png", PixmapFormat.RGB565);
			Assets.msgBkg3 = g.newPixmap("msgbkg3.png", PixmapFormat.RGB565);
			
			// These four files are the ones stages 0 and 1 load into starFrame1, starFrame2,
			// flameFrame1 and flameFrame2. Here they are loaded again under new field names, so
			// this stage sets these fields by itself.
			Assets.mardPelk1Image = g.newPixmap("mardpelk1.png", PixmapFormat.RGB565);
			Assets.mardPelk2Image = g.newPixmap("mardpelk2.png", PixmapFormat.RGB565);
			Assets.zanPelk1Image = g.newPixmap("zanpelk1.png", PixmapFormat.RGB565);
			Assets.zanPelk2Image = g.newPixmap("zanpelk2.png", PixmapFormat.RGB565);
			// videohdr.png and btn.png also fill videoHdrImage and btnImage in stages 0 and 1;
			// here they go into dialogImage and dialogButtonImage.
			Assets.dialogImage = g.newPixmap("videohdr.png", PixmapFormat.RGB565);
			Assets.dialogButtonImage = g.newPixmap("btn.png", PixmapFormat.RGB565);
				
			Assets.alertIcon = g.newPixmap("klid.png", PixmapFormat.RGB565);
			Assets.timerBackground = g.newPixmap("hlpbaba.png", PixmapFormat.RGB565);
			Assets.timeoutIcon = g.newPixmap("hlpbabaex.png", PixmapFormat.RGB565);
			game.setScreen(new GameScreen(game));
		}
		else if (stage == 4) {
			// coinicon.png, videohdr.png and btn.png are read again here as lockImage, selectImage
			// and arrowImage.
			Assets.panelImage = g.newPixmap("roombkg.png", PixmapFormat.RGB565);
			Assets.headerImage = g.newPixmap("babyhead.png", PixmapFormat.RGB565);
			Assets.itemFrame = g.newPixmap("cart.png", PixmapFormat.RGB565);
			Assets.videoIcon = g.newPixmap("videoicon.png", PixmapFormat.RGB565);
			Assets.lockImage = g.newPixmap("coinicon.png", PixmapFormat.RGB565);
			Assets.checkImage = g.newPixmap("select.png", PixmapFormat.RGB565);
			Assets.selectImage = g.newPixmap("videohdr.png", PixmapFormat.RGB565);
			Assets.arrowImage = g.newPixmap("btn.png", PixmapFormat.RGB565);
			// Unlike spriteCache, these names count from 0: slot 0 reads item0.png and the last
			// slot reads item(length-1).png.
			for(int i = 0; i < Assets.effectCache.length; i++) Assets.effectCache[i]  = g.newPixmap("item" + i + ".png", PixmapFormat.RGB565);
			game.setScreen(new CollectionScreen(game));
		}
		else if (stage == 5) {
			// Stage 5 loads only one picture before moving to DialogScreen.
			Assets.shpBkg = g.newPixmap("shpbkg.png", PixmapFormat.RGB565);
			game.setScreen(new DialogScreen(game));
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * Frees nothing because every loaded object is stored in Assets static fields, not in this
	 * screen, so those objects outlive it.
	 */
	@Override
	public void dispose() {
	}

	/**
	 * Empty, so back presses do nothing while this screen is shown.
	 */
	@Override
	public void onBackPressed() {
	}
}
