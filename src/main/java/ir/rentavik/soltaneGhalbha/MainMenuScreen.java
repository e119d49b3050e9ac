/*
 * Runs the game's main menu. The constructor reads saved progress, coins, reward timestamps and
 * slot names from shared preferences, then picks which overlay opens first: the rating prompt, a
 * reward panel or name entry. update sends each frame's touches to one handler chosen by the
 * static screenState (0 menu, 1 social links, 2 dialog, 3 reward panel, 4 name entry), and present
 * draws the menu and then that state's overlay on top of it. The menu tick advances frame
 * playlists, starts random slot animations on frameCount multiples, and counts down a daily gift
 * deadline kept on the boot-relative realtime clock. Any switch to another screen calls
 * releaseAssets first, which nulls this screen's animations and the shared Assets images.
 */
package ir.rentavik.soltaneGhalbha;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.framework.implementation.AndroidGame;

import java.util.List;

public class MainMenuScreen extends Screen {

	/**
	 * Field initializers run after super(game) returns, so game is already set when this is read.
	 */
	Graphics graphics = game.getGraphics();

	/**
	 * Top-left positions of the eight slots, indexed by slot. Slot i is shown and tappable only
	 * while i*2 < unlocked, so unlocked=3 shows slots 0 and 1.
	 */
	int [] slotX = {60,570,210,575,50,390,390,220};
	int [] slotY = {760,760,935,930,935,760,935,760};
	/**
	 * Placeholders only: loadPreferences overwrites every entry from the keys "nmeee"+index.
	 */
	String [] slotNames = {"","","","","","","",""};
	/**
	 * Chooses the dialog content. 5 is the rating prompt with the star header, 2 has two buttons,
	 * and 1 and 4 have one button; 4 also draws a light band behind the message.
	 */
	static int dialogMode ;
	/**
	 * Static, so the value persists across instances of this screen and controls both input
	 * dispatch and overlay drawing.
	 */
	static int screenState ;
	static String message;
	int selectedSlotCount = 100;

	/**
	 * 0 means the coin panel, which leads to the dialog screen when tapped; 1 means the video
	 * panel, which asks for a rewarded video.
	 */
	int rewardKind;
	/**
	 * Counts update calls. Multiples of 200 restart the slot hint, and multiples of 300 start a
	 * face animation.
	 */
	int frameCount ;

	float scale = AndroidGame.scaleX;
	String timeText ="";
	Paint paint ;

	/**
	 * pulse scales the start button and the purchase-error badge between 1 and 1.05. glow scales
	 * the gift text, but only while its active flag is set.
	 */
	ScaleAnimator pulse;
	ScaleAnimator glow;

	/**
	 * Slot indices drawn at random from the unlocked slots. They pick which slot shows the hint
	 * animation and which shows the face animation.
	 */
	int hintIndex;
	int flashIndex;
	int animChoice;

	/**
	 * The text typed in name entry. The key handler caps it at 12 characters.
	 */
	String nameInput  = "";
	String headerText="امروز";
	/**
	 * One character for each of the 33 keys in the 3x11 grid. The key at row r and column c uses
	 * index r*11+c.
	 */
	String alphabet= "ضصقفغعهخحجچشسیبلاآنمکگظطژزرذدوپثت";
	int gridRow;
	int gridColumn;
	int jitter;
	int selectedSlot = 100;
	/**
	 * Decodes with flags 0 (Base64.DEFAULT) and builds the string in the platform default charset.
	 * Stored numbers are kept in this form and parsed after decoding.
	 */
	public static String fromBase64(String val)  {
		return new String(Base64.decode(val, 0));
	}

	public static String toBase64(String val) {
		return Base64.encodeToString(val.getBytes(), 0);
	}

	/**
	 * unlocked is the progress counter read from "fskkk". savedCounter is the last value written
	 * to "bfrfff", and the constructor compares the two.
	 */
	int unlocked;
	int savedCounter;
	/**
	 * Milliseconds left until the gift deadline; a negative value means the gift can be claimed.
	 * The deadline uses SystemClock.elapsedRealtime, which counts from boot.
	 */
	long remainingMillis;
	long deadlineRealtime;
	long nowRealtime;
	long hours;
	long minutes;
	long seconds;
	/**
	 * Wall-clock times of the last coin and video rewards. A value of 0 is read as a first run.
	 */
	long coinSaveTime;
	long videoSaveTime;
	long coinElapsed;
	long videoElapsed;
	boolean bazaarRated;
	TimedPlaylist menuFrames;
	TimedPlaylist hintFrames;
	TimedPlaylist starFrames;
	TimedPlaylist flameFrames;
	TimedPlaylist idleFrames;
	TimedPlaylist sparkFrames;
	TimedPlaylist smokeFrames;
	TimedPlaylist bounceFrames;

	int greenColor = Color.rgb(16, 201, 2);
	int shadowColor = Color.argb(128, 0, 0, 0);
	int beigeColor = Color.rgb(221, 208, 172);
	int whiteTransparent = Color.argb(128, 255, 255, 255);
	int unlockedLevels ;

	/**
	 * Reads preferences, then settles the first overlay. The rating prompt wins over rewards, and
	 * only one reward panel can be chosen per construction. After that it builds the animations
	 * and the shared Paint.
	 */
	public MainMenuScreen(Game game) {
		super(game);



		// Must run first, because every check below reads the fields it fills.
		loadPreferences();


		// The rating prompt needs unlocked == 2, or unlocked == 1 with a level done, and no
		// rating yet. It takes priority over the daily rewards.
		if (((unlocked == 1) && (unlockedLevels > 0) ||  (unlocked == 2)) && !bazaarRated) {
			screenState = 2;
			dialogMode = 5;
			message = "اگه از بازی خوشت اومده به بازی\nامتیاز بده";
			
		} else {
			// First run, with neither timestamp saved: both are backdated and stored at once, so
			// this branch does not run again.
			if (coinSaveTime == 0 && videoSaveTime == 0) {
				final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
				// Against the coin threshold below, this backdating leaves 22000000 ms before the
				// first coin panel can appear.
				coinSaveTime = System.currentTimeMillis() - 230000000L;
				// Backdated by one day minus ten minutes, so the video panel becomes due ten
				// minutes after the first launch.
				videoSaveTime = System.currentTimeMillis() - (24 * 60 * 60 * 1000) + 10 * 60 * 1000;
				editor.putLong("strTmC", coinSaveTime);
				editor.putLong("strTmV", videoSaveTime);
				editor.commit();
			}
			coinElapsed = System.currentTimeMillis() - coinSaveTime;
			videoElapsed = System.currentTimeMillis() - videoSaveTime;
			// The coin panel also needs fewer than 500 coins, and it takes precedence over the
			// video panel. The timestamp is reset when the panel is shown, not when it is claimed.
			if ((coinElapsed >= 252000000L) && GameActivity.coins < 500) {
				Assets.rewardSound.play(1);
				screenState = 3;
				rewardKind = 0;
				coinSaveTime = System.currentTimeMillis();
				final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
				editor.putLong("strTmC", coinSaveTime);
				editor.commit();
			} else if (videoElapsed >= (24 * 60 * 60 * 1000)) {
				Assets.rewardSound.play(1);
				screenState = 3;
				rewardKind = 1;
				videoSaveTime = System.currentTimeMillis();
				final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
				editor.putLong("strTmV", videoSaveTime);
				editor.commit();
			}
		}

		// A stored counter below unlocked means a slot was unlocked since the last visit, so name
		// entry opens for slot unlocked/2. Storing unlocked+1 stops it reopening: with unlocked=3
		// and savedCounter=0, slot 1 opens, 4 is stored, and the prompt returns only when unlocked
		// reaches 5. This runs after the rating and reward checks, so its screenState of 4
		// overrides the rating prompt; a reward panel stays, and name entry waits for the next visit.
		if (savedCounter < unlocked && screenState != 3) {
			screenState = 4;
			nameInput = "";
			headerText="امروز";
			selectedSlot = unlocked /2;
			selectedSlotCount = savedCounter/2;
			savedCounter = unlocked + 1;
			final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
			editor.putString("bfrfff",toBase64(String. valueOf(savedCounter)));
			editor.commit();
			Assets.giftSound.play(0.8f);
			Assets.babyCrySound.play(1);
		}
		// A maximum of 1000 cycles keeps the start-button pulse running through a long menu
		// session.
		pulse = new ScaleAnimator(1, 1);
		pulse.setRange(1, 1.05f);
		pulse.setMaxCycles(1000);

		glow = new ScaleAnimator(0,0);
		glow.active= false;

		// Durations are in the same units as the step of 10 that updateMenu passes to advance and
		// updateOnce each frame.
		menuFrames = new TimedPlaylist();
		menuFrames.addFrame(Assets.fire2Frame0, 40);
		menuFrames.addFrame(Assets.fire2Frame1, 40);
		menuFrames.addFrame(Assets.fire2Frame2, 40);
		menuFrames.addFrame(Assets.fire2Frame3, 40);
		menuFrames.addFrame(Assets.fire2Frame4, 40);
		menuFrames.addFrame(Assets.fire2Frame5, 40);

		// Runs from the base frame up to frame 5 and back down, so the hint plays as a swell that
		// ends on the base image.
		hintFrames = new TimedPlaylist();
		hintFrames.addFrame(Assets.slotBase, 40); 
		hintFrames.addFrame(Assets.slotFrame1, 40); 
		hintFrames.addFrame(Assets.slotFrame2, 40); 
		hintFrames.addFrame(Assets.slotFrame3, 40); 
		hintFrames.addFrame(Assets.slotFrame4, 40); 
		hintFrames.addFrame(Assets.slotFrame5, 40); 
		hintFrames.addFrame(Assets.slotFrame4, 40);
		hintFrames.addFrame(Assets.slotFrame3, 40);
		hintFrames.addFrame(Assets.slotFrame2, 40);
		hintFrames.addFrame(Assets.slotFrame1, 40);  
		hintFrames.addFrame(Assets.slotBase, 40); 


		// The star and flame playlists each hold a long first frame followed by a short second
		// one, so they mostly sit still with a brief flicker.
		starFrames = new TimedPlaylist(); 
		starFrames.addFrame(Assets.starFrame1, 500); 
		starFrames.addFrame(Assets.starFrame2, 40); 

		flameFrames = new TimedPlaylist(); 
		flameFrames.addFrame(Assets.flameFrame1, 550); 
		flameFrames.addFrame(Assets.flameFrame2, 60);

		idleFrames = new TimedPlaylist(); 

		idleFrames.addFrame(Assets.cellFrame, 400); 
		idleFrames.addFrame(Assets.idleFrame, 50); 

		// The spark, smoke and bounce playlists each open with a 10-unit blank cell frame before
		// the face image.
		sparkFrames = new TimedPlaylist(); 
		sparkFrames.addFrame(Assets.cellFrame, 10); 
		sparkFrames.addFrame(Assets.babyGerye, 100); 
		sparkFrames.addFrame(Assets.cellFrame, 50); 
		sparkFrames.addFrame(Assets.babyGerye, 450); 

		smokeFrames = new TimedPlaylist(); 
		smokeFrames.addFrame(Assets.cellFrame, 10); 
		smokeFrames.addFrame(Assets.babyKhnde, 500); 

		bounceFrames = new TimedPlaylist(); 
		bounceFrames.addFrame(Assets.cellFrame, 10); 
		bounceFrames.addFrame(Assets.babyAjab, 500); 

		// This single Paint is shared by all drawing methods, and each one sets its own size and
		// color before drawing text.
		paint = new Paint();
		paint.setTextSize(50 * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Assets.typeface);

	}



	/**
	 * Dims the menu, then draws the name panel, the typed name, the slot number
	 * (selectedSlot+101), the slot sprite, the 33 keys and the three control buttons.
	 */
	private void drawNameEntry( Graphics g){

		//==== Background ====
		g.clear(80,0,0,0);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(40 * scale);
		g.fillRect(0, 795, 720, 490,  Color.DKGRAY);
		g.drawPixmap(Assets.shenasImage,35, 220);
		g.drawText(headerText, 445, 733, paint);
		gridColumn = 0;
		gridRow = 0;



		//===== Name construction ======
		paint.setTextSize(56 * scale);
		g.drawText(nameInput, 420, 586,paint);
		g.drawText(""+(selectedSlot + 101) , 330, 500,paint);


		//======= Draw Slot ========
		if(selectedSlot%2==0){
			g.drawScaledPixmap(14+123, 483, 1.8f, 1.8f,Assets.spriteCache[selectedSlot], 100, 440);
			jitter = 0;
		}else{
			g.drawScaledPixmap(14+148, 483, 1.8f, 1.8f,Assets.spriteCache[selectedSlot], 125, 440);
			jitter = 17;
		}
		g.drawScaledPixmap(14+123, 483, 1.8f, 1.8f,Assets.cellFrame, 132-jitter, 473);

		//======Keys Grid =========
		for(int i=0;i<33;i++){
			if(i%11==0&&i!=0){
				gridRow++;
				gridColumn=0;
			}
			// Uses the same formula handleNameTouch uses to hit-test keys, so the two must change
			// together. For example, key 12 is at row 1, column 1, so x=72 and y=942.
			g.fillRoundRect(6+gridColumn*66,820+gridRow*122,56,87, 4,4,Color.LTGRAY);
			g.drawText(""+alphabet.charAt(i),34+gridColumn*66,875+gridRow*122,paint);
			gridColumn++;
		}

		//======Control Buttons ========
		g.fillRoundRect(255,1185,280,87, 4,4,Color.LTGRAY);
		g.drawText("فاصله",390,1240,paint);
		g.fillRoundRect(545,1185,170,87, 4,4,Color.LTGRAY);
		g.drawText("پاک",660,1240,paint);
		g.drawPixmap(Assets.deletImage,560,1208);

		g.fillRoundRect(7,1185,233,87, 4,4,Color.GREEN);

		// A slot still holding the default name from loadPreferences shows a plain confirm label.
		// A named slot shows the rename label with a 50-coin badge, matching the charge in
		// handleNameTouch.
		if(slotNames[selectedSlot].equals("بدون نام")){
			g.drawText("تایید",120,1240,paint);
		}else{
			g.drawText("تغییر نام",150,1240,paint);
			g.fillRoundRect(12,1190,70,77, 4,4,greenColor);
			paint.setColor(Color.WHITE);
			g.drawText("50",50,1260,paint);
			g.drawPixmap(Assets.coinIcon, 26,1190);

		}



	}

	/**
	 * Each touch-up inside one of seven stacked rectangles opens an external page through an
	 * ACTION_VIEW intent. The rows are tested independently of one another.
	 */
	private void handleSocialTouch( List<TouchEvent> touchEvents){
		int len = touchEvents.size();
		for(int i=0;i<len;i++) {
			TouchEvent event = touchEvents.get(i);

			if(event.type==TouchEvent.TOUCH_UP) {
				if(isSaybe(event, 80, 220,580, 120)){
					Assets.clickSound.play(1);
					Intent share = new Intent(Intent.ACTION_VIEW);
					share.setData(Uri.parse("https://www.instagram.com/example_studio/"));
					game.startActivity(share);
				}

				if(isSaybe(event, 80, 335,580, 120)){
					Assets.clickSound.play(1);
					Intent share = new Intent(Intent.ACTION_VIEW);
					share.setData(Uri.parse("https://telegram.me/joinchat/ExampleInviteCode"));
					game.startActivity(share);
					// Only this row also sets the pending bonus flag.
					GameActivity.pendingBonus = true;
				}
				if(isSaybe(event, 80, 450,580, 120)){
					Assets.clickSound.play(1);
					Intent share = new Intent(Intent.ACTION_VIEW);
					share.setData(Uri.parse("https://telegram.me/example_studio/"));
					game.startActivity(share);
				}

				if(isSaybe(event, 100, 640,560, 120)){
					Assets.clickSound.play(1);
					Intent share = new Intent(Intent.ACTION_VIEW);
					share.setData(Uri.parse("https://cafebazaar.ir/app/com.example.majoon/?l=fa"));
					game.startActivity(share);
				}

				if(isSaybe(event, 100, 800,560, 120)){
					Assets.clickSound.play(1);
					Intent share = new Intent(Intent.ACTION_VIEW);
					share.setData(Uri.parse("https://cafebazaar.ir/app/com.example.khastegari/?l=fa"));
					game.startActivity(share);
				}

				if(isSaybe(event, 100, 940,560, 120)){

					Assets.clickSound.play(1);
					Intent share = new Intent(Intent.ACTION_VIEW);
					share.setData(Uri.parse("https://cafebazaar.ir/app/com.example.puzzleword2/?l=fa"));
					game.startActivity(share);
				}

				if(isSaybe(event, 100, 1100,560, 120)){

					Assets.clickSound.play(1);
					Intent share = new Intent(Intent.ACTION_VIEW);
					share.setData(Uri.parse("https://cafebazaar.ir/app/com.example.choopan/?l=fa"));
					game.startActivity(share);
				}
			}

		}
	}

	/**
	 * The bounds are strict on both sides, so edge pixels do not count. With x=80 and width=580,
	 * only event.x values from 81 to 658 hit.
	 */
	private boolean isSaybe( TouchEvent event,
							 int x,int y,int width, int height){
		return event.x  > x && event.x  < x + width - 1 && 
				event.y > y && event.y < y + height - 1;
	}

	/**
	 * Draws over a darkened menu: a shadow panel, a beige panel, a header image that depends on
	 * dialogMode, the multiline message, and the buttons for that mode.
	 */
	private void drawDialog( Graphics g){
		g.clear(155,0,0,0);

		g.fillRoundRect(0, 425, 720, 350,5,5, shadowColor);

		g.fillRoundRect(10, 435, 700, 330,5,5, beigeColor);

		if(dialogMode == 5){
			g.drawPixmap(Assets.setareImage,180, 290);
		}else{
			g.drawPixmap(Assets.videoHdrImage,210, 285);
		}
		paint.setTextSize(50 * scale);
		paint.setColor(Color.DKGRAY);

		paint.setTextAlign(Paint.Align.CENTER);
		if(dialogMode == 4) g.fillRoundRect(195, 490,320,50,5,5, whiteTransparent);
		g.drawMultilineText(message, 360,  525,paint);



		// The single button's area matches the 295,670 hit box in handleDialogTouch. The
		// two-button layout matches the 185 and 375 hit boxes.
		if(dialogMode == 1||dialogMode == 4||dialogMode == 5){
			g.drawPixmap(Assets.btnImage,265, 675);
			g.drawText("خب", 360,  710,paint);
		}

		if(dialogMode == 2){
			g.drawPixmap(Assets.btnImage ,155, 675);
			g.drawText("خب", 250,  712,paint);

			g.drawPixmap(Assets.btnImage ,345, 675);
			g.drawText("فروشگاه", 440,  715,paint);
		}
	}

	/**
	 * One button area (295,670) closes modes 1 and 4 and confirms mode 5. Mode 2 splits into a
	 * close button and a store button.
	 */
	private void handleDialogTouch( List<TouchEvent> touchEvents){
		int len = touchEvents.size();
		for(int i=0;i<len;i++) {
			TouchEvent event = touchEvents.get(i);

			if(event.type==TouchEvent.TOUCH_UP) {
				if(isSaybe(event, 295, 670, 130,70)){
					if(dialogMode == 1 || dialogMode == 4){

						Assets.clickSound.play(1);
						screenState = 0;
					}
				}

				// The rated flag is saved before the store intent is sent, so the prompt does not
				// come back even when the store package is not installed and nothing opens.
				if(isSaybe(event, 295, 670, 130,70)&& dialogMode == 5){
					Assets.clickSound.play(1);
					screenState = 0;
					bazaarRated = true;
					final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
					editor.putBoolean("shwemmm",bazaarRated);
					editor.commit();
					if(game.isPackageInstalled("com.farsitel.bazaar")){
						Intent share = new Intent(Intent.ACTION_EDIT);
						share.setData(Uri.parse("bazaar://details?id=" + "ir.rentavik.soltaneGhalbha"));
						share.setPackage("com.farsitel.bazaar");
						game.startActivity(share);
					}
				}
				// return stops the loop because releaseAssets has just nulled this screen's
				// fields, which a later event could still touch.
				if(isSaybe(event, 375, 670, 130,70)&& dialogMode ==2){

					Assets.clickSound.play(1);

					releaseAssets();

					DialogScreen.option = 1;
					AssetLoadScreen.stage = 5;
					game.setScreen(new AssetLoadScreen(game));
					return;
				}
				if(isSaybe(event, 185, 670, 130,70)&& dialogMode ==2){
					Assets.clickSound.play(1);

					screenState = 0;
				}
			}
		}
	}

	/**
	 * One large hit box covers the panel. For kind 0 the DialogScreen statics are set before the
	 * loading screen is built; for kind 1 the video is requested and screenState stays at 3.
	 */
	private void handleRewardTouch( List<TouchEvent> touchEvents){
		int len = touchEvents.size();
		for(int i=0;i<len;i++) {
			TouchEvent event = touchEvents.get(i);

			if(event.type==TouchEvent.TOUCH_UP) {
				if(isSaybe(event, 165, 365,390, 490)){
					Assets.clickSound.play(1);
					if(rewardKind == 0){
						screenState = 0;
						releaseAssets();

						DialogScreen.option = 2;
						DialogScreen.state = ScreenState.dialogstate;
						DialogScreen.pendingChoice = 6;
						AssetLoadScreen.stage = 5;
						game.setScreen(new AssetLoadScreen(game));

					}else{

						game.showRewardedVideo(2);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the key grid positions for each touch-up, exactly as drawNameEntry lays them out.
	 */
	private void handleNameTouch( List<TouchEvent> touchEvents){
		int len = touchEvents.size();
		for(int i=0;i<len;i++) {
			TouchEvent event = touchEvents.get(i);

			if(event.type==TouchEvent.TOUCH_UP){

				gridColumn = 0;
				gridRow=0;
				for(int h=0;h<33;h++){
					if(h%11==0&&h!=0){
						gridRow++;
						gridColumn=0;
					}

					if(isSaybe(event, 6+gridColumn*66,820+gridRow*122,56,87)){
						if(nameInput.length()<12){
							Assets.typeSound.play(1);
							nameInput=nameInput+alphabet.charAt(h);
						}
					}
					gridColumn++;}

				// Any tap on confirm closes the panel, whether or not a name is saved.
				if(isSaybe(event, 7,1185,233,87)){

					Assets.typeSound.play(1);
					screenState = 0;
					// Confirming an empty name just closes the panel, keeping the old name and
					// coins.
					// So does renaming a named slot with fewer than 50 coins, or to its own name.
					if(nameInput.length()>0 && !nameInput.equals(slotNames[selectedSlot]) && (GameActivity.coins >= 50 || slotNames[selectedSlot].equals("بدون نام"))){

						// Only a rename of an already named slot costs 50 coins. The coin total is
						// saved Base64-encoded under "cckk", the key loadPreferences reads.
						if(!slotNames[selectedSlot].equals("بدون نام")){
							GameActivity.coins = GameActivity.coins -50;
							final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
							editor.putString("cckk", toBase64(String.valueOf(GameActivity.coins)));
							editor.commit();
						}
						slotNames[selectedSlot]=nameInput;
						// The name itself is stored as plain text under "nmeee"+slot, the key
						// loadPreferences reads back.
						final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
						editor.putString("nmeee"+selectedSlot, slotNames[selectedSlot]);
						editor.commit();

					}

				}

				if(isSaybe(event, 255,1185,280,87)){
					// A space is added only after at least one character and below the cap, so a
					// name cannot start with a space.
					if (nameInput.length() > 0 && nameInput.length() < 12) {
						Assets.typeSound.play(1);
						nameInput = nameInput + " ";
					}
				}

				if(isSaybe(event, 545,1185,170,87)){
					if (nameInput != null)
						if (nameInput.length() > 0) {
							Assets.typeSound.play(1);
							nameInput = nameInput.substring(0,
									nameInput.length() - 1);
						}
				}
			}
		}
	}

	/**
	 * Runs exactly one handler per frame, chosen by screenState. glow is pulsed whatever the
	 * state.
	 */
	@Override 
	public void update( float deltaTime) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		frameCount++;

		if (glow.active) glow.pulse(60);

		if (screenState == 1){ 	
			handleSocialTouch( touchEvents);
		}else if(screenState == 4){
			handleNameTouch(touchEvents);
		}else if (screenState == 0){
			updateMenu( touchEvents, deltaTime);
		}else if (screenState == 2){
			handleDialogTouch( touchEvents);
		}else if (screenState == 3){

			handleRewardTouch(touchEvents);
		} 
	}

	public void updateMenu(List<TouchEvent> touchEvents,float deltaTime){
		// advance loops continuously, while updateOnce plays a playlist through a single time
		// after start().
		menuFrames.advance(10);
		flameFrames.advance(10);
		starFrames.advance(10);
		pulse.update(0.004f, false, true);

		// hintIndex is uniform over 0 to (unlocked-1)/2, the same slots present draws. For
		// unlocked=5, (int)(random*3) gives 0, 1 or 2, the three visible slots.
		if (frameCount % 200 == 0 && unlocked > 0) {
			hintFrames.start();
			hintIndex = (int) (Math.random() * (0+(unlocked-1)/2 + 1)) + 0;
		}

		// On multiples of 600 both this branch and the hint branch fire in the same frame.
		if (frameCount % 300 == 0 && unlocked > 0) {
			animChoice = (int) (Math.random() * 3) + 0;

			if(animChoice  == 0){
				smokeFrames.start();
				Assets.babyLaughSound.play(1);
			}else if(animChoice  == 1){
				bounceFrames.start();
				Assets.babyExcitedSound.play(1);
			}else{
				sparkFrames.start();
				Assets.babyCrySound.play(1);
			} 
			flashIndex = (int) (Math.random() * (0+(unlocked-1)/2 + 1)) + 0;
		}

		idleFrames.advance(10);
		hintFrames.updateOnce(10);
		sparkFrames.updateOnce(10);
		smokeFrames.updateOnce(10);
		bounceFrames.updateOnce(10);

		nowRealtime = SystemClock.elapsedRealtime(); 
		remainingMillis = deadlineRealtime-nowRealtime;

		// A deadline more than a day and a minute away is reset to exactly one day and saved. A
		// reboot restarts elapsedRealtime, which can leave a stored deadline that far off.
		if(remainingMillis>((24*60*60*1000)+(60*1000))){
			deadlineRealtime = SystemClock.elapsedRealtime(); 
			deadlineRealtime = deadlineRealtime + (24*60*60*1000);
			remainingMillis = deadlineRealtime-nowRealtime;
			final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
			editor.putString("strtttt", toBase64(String. valueOf(deadlineRealtime)));
			editor.commit();
		}
		// For example, 3725000 ms splits into 1 hour, 2 minutes and 5 seconds, giving "1:2:5" with
		// no zero padding.
		if(remainingMillis>=0){

			hours = remainingMillis / (60*60*1000);
			remainingMillis = remainingMillis % (60*60*1000);
			minutes = remainingMillis/ (60*1000);
			remainingMillis = remainingMillis % (60*1000);
			seconds = remainingMillis/ (1000);
			timeText = String. valueOf(""+hours+":"+minutes+":"+seconds);
		}

		int len = touchEvents.size();
		for(int i=0;i<len;i++) {
			TouchEvent event = touchEvents.get(i);
			if(event.type == TouchEvent.TOUCH_UP) {

				if(isSaybe(event, 285,1130,150,150) && GameActivity.coins<90000){

					Assets.clickSound.play(1);

					releaseAssets();

					AssetLoadScreen.stage = 2;
					game.setScreen(new AssetLoadScreen(game));
				}

				// The mute toggle. The new state is saved under "soundzakh" after either branch.
				if(isSaybe(event, 0,310,80,60)){
					// Setting muted to true pauses both tracks. Setting it false starts one of
					// them at random.
					if(!GameActivity.muted){
						Assets.clickSound.play(1);


						GameActivity.muted = true;

						if(Assets.introMusic0.isPlaying())Assets.introMusic0.pause();

						if(Assets.introMusic1.isPlaying())Assets.introMusic1.pause();




					}else{  //if muted
						GameActivity.muted = false;

						Assets.clickSound.play(1);

						// Produces 0 or 1 with equal chance, choosing which intro track to start.
						if (((int) (Math.random() * (1-0 + 1)) + 0) == 1  ) {

							Assets.introMusic0.play();

						}else{

							Assets.introMusic1.play();

						} 


					}
					final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
					editor.putBoolean("soundzakh", GameActivity.muted);
					editor.commit();
				}

				// Swaps to the other track only if one is currently playing, so while muted a tap
				// only plays the switch sound.
				if(isSaybe(event, 80,310,80,60)){
					Assets.switchSound.play(1);
					if(Assets.introMusic0.isPlaying()){
						Assets.introMusic0.stop();
						Assets.introMusic1.play(); 
					}else if(Assets.introMusic1.isPlaying()){
						Assets.introMusic1.stop();
						Assets.introMusic0.play(); 
					}
				}


				// The star button appears under the same unlock condition as the rating prompt. It
				// opens the store page without setting the rated flag.
				if(isSaybe(event, 286,20,150,110) && ( (unlocked == 1) && (unlockedLevels > 0) ||  (unlocked == 2) )) {
					Assets.clickSound.play(1);
					if(game.isPackageInstalled("com.farsitel.bazaar")){
						Intent share = new Intent(Intent.ACTION_EDIT);
						share.setData(Uri.parse("bazaar://details?id=" + "ir.rentavik.soltaneGhalbha"));
						share.setPackage("com.farsitel.bazaar");
						game.startActivity(share);
					}
				}





				if(isSaybe(event, 130,1140,110,120)){
					Assets.clickSound.play(1);
					screenState = 1;
				}

				if(isSaybe(event, 480,1140,110,120) && GameActivity.coins<90000){
					Assets.clickSound.play(1);
					releaseAssets();

					AssetLoadScreen.stage = 4;
					game.setScreen(new AssetLoadScreen(game));
				}

				if(isSaybe(event, 10,20,150,110)){
					Assets.clickSound.play(1);
					game.share("سلام این بازی سلطان قلبها خیلی باحاله، منم کلی مرحلشو رفتم،از لینک زیر دانلودش کن");
				}

				if(isSaybe(event, 560,20,150,110)){
					Assets.clickSound.play(1);
					releaseAssets();

					DialogScreen.option = 2;
					AssetLoadScreen.stage = 5;
					game.setScreen(new AssetLoadScreen(game));
				}



				// The gift can be claimed only after the deadline has passed. Coins are read again
				// from storage, 9 are added, and the total is saved together with a new deadline
				// one day ahead.
				if(isSaybe(event, 560,520,150,220) && remainingMillis < 0){
					Assets.giftSound.play(1);
					glow.setRange(0, 0);
					// Setting this positive right away makes a second tap in the same frame fail
					// the remainingMillis < 0 check.
					remainingMillis = (24*60*60*1000);
					deadlineRealtime = SystemClock.elapsedRealtime(); 
					deadlineRealtime = deadlineRealtime + (24*60*60*1000);
					GameActivity.coins =  Integer.valueOf(fromBase64(game.getFileIO().getSharedPref().getString("cckk", "MTIw")));
					GameActivity.coins = GameActivity.coins+ 9;
					final SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
					editor.putString("cckk", toBase64(String. valueOf(GameActivity.coins)));
					editor.putString("strtttt", toBase64(String. valueOf(deadlineRealtime)));
					editor.commit();
				}

				// Only unlocked slots open name entry. The slot's current name is prefilled unless
				// it still holds the default name.
				for(int slot = 0; slot < slotX.length ; slot++){
					if(isSaybe(event, slotX[slot],slotY[slot],100,185) && (slot*2 < unlocked)){
						Assets.clickSound.play(1);
						screenState = 4;
						headerText="چند روز پیش";
						if(slotNames[slot].equals("بدون نام")){
							nameInput = "";
						}else{
							nameInput = slotNames[slot];
						}
						selectedSlot = slot;
					}

				}
			}
		}

	}

	@Override 
	public void pause() {
		System.out.println("mainmenuScreen ............pause");


		if(Assets.introMusic0.isPlaying())	Assets.introMusic0.pause();
		if(Assets.introMusic1.isPlaying())	Assets.introMusic1.pause();

	}

	/**
	 * Stops one track and starts the other, chosen with equal chance.
	 */
	@Override 
	public void resume() {
		System.out.println("mainmenuScreen ........... resume ");

		if (((int) (Math.random() * (1-0 + 1)) + 0) == 1) { 

			Assets.introMusic1.stop();
			Assets.introMusic0.play(); 
		}else{

			Assets.introMusic0.stop();
			Assets.introMusic1.play(); 
		} 


	}


	/**
	 * Draws the menu first and then the overlay for the current screenState, so the overlays cover
	 * it.
	 */
	@Override 
	public void present( float deltaTime) { 
		paint.setColor(Color.WHITE);
		paint.setTextSize(32 * scale);
		graphics.drawPixmap(Assets.introBkg,0,0);


		graphics.drawPixmap(flameFrames.current(), 410,577);
		graphics.drawPixmap(starFrames.current(), 255,573);
		// The red progress bar grows 31 px per visible slot. For unlocked=3 that is 2 slots, a 62
		// px bar, and the label "2 از 8".
		graphics.fillRoundRect(246, 314, 31 * ((unlocked + 1) / 2), 20,4,4, Color.RED);
		graphics.drawText(((unlocked + 1) / 2)+ " از 8", 305, 365,paint);
		graphics.drawPixmap(menuFrames.current(), 205,262);
		graphics.drawPixmap(Assets.ghalbImage,204,304);
		graphics.drawScaledPixmap(350,1200,pulse.value,pulse.value,Assets.startImage , 294, 1130);

		if( ((unlocked == 1) && (unlockedLevels > 0)) ||  (unlocked == 2) ) graphics.drawPixmap(Assets.starImage,286, 20);



		// Slots are drawn only while i*2 < unlocked. A slot uses the hint animation only when it
		// is hintIndex and the hint is playing.
		for(int i=0;i<10;i++){
			if(i*2<unlocked){
				if(i==hintIndex && hintFrames.playing) {   
					graphics.drawPixmap(hintFrames.current(), (slotX[i]),(slotY[i]+73));
				}else{
					graphics.drawPixmap(Assets.slotBase, (slotX[i]),(slotY[i]+73));
				}
				if(i%2==0){
					graphics.drawPixmap(Assets.spriteCache[i], (slotX[i]),(slotY[i]));
					jitter = 0;
				}else{
					graphics.drawPixmap(Assets.spriteCache[i], (slotX[i])+25,(slotY[i]));
					jitter = 5;
				}

				// The slot at flashIndex shows whichever face animation is playing, checking
				// spark, then bounce, then smoke. Every other slot shows the idle playlist.
				if (i == flashIndex && (sparkFrames.playing || bounceFrames.playing || smokeFrames.playing)) {
					if (sparkFrames.playing) {
						graphics.drawPixmap(sparkFrames.current(), (slotX[i]) + 32 - jitter, (slotY[i] + 33));
					} else if (bounceFrames.playing) {
						graphics.drawPixmap(bounceFrames.current(), (slotX[i]) + 32 - jitter, (slotY[i] + 33));
					} else if (smokeFrames.playing) {
						graphics.drawPixmap(smokeFrames.current(), (slotX[i]) + 32 - jitter, (slotY[i] + 33));
					}
				} else{ 
					graphics.drawPixmap(idleFrames.current(), (slotX[i]) + 32 - jitter, (slotY[i] + 33));
				}

				// Name label: a dark gray border 2 px wider on each side than the black box inside
				// it.
				graphics.fillRect((slotX[i])-22, (slotY[i]+148), 134, 39,Color.DKGRAY);
				graphics.fillRect((slotX[i])-20,(slotY[i]+150), 130, 35,Color.BLACK);
				paint.setTextSize(32 * scale);
				graphics.drawText(slotNames[i], (slotX[i]+45),(slotY[i]+170),paint);

			}
		}


		if(remainingMillis>=0){

			graphics.drawPixmap(Assets.gift0Image, 574,555);
			paint.setTextSize(32 * scale);
			graphics.drawText(timeText, 633,578,paint);
		}else{
			graphics.drawPixmap(Assets.gift1Image, 574,555);
		}
		if (glow.active) {
			paint.setTextSize(50 * scale);
			graphics.drawScaledText(640,620,glow.value,glow.value,"9+ سکه",640,620,paint);
		}
		if(GameActivity.muted)graphics.drawPixmap(Assets.soundOffImage,20, 322);
		if(GameActivity.purchaseError)graphics.drawScaledPixmap(631, 91,pulse.value,pulse.value, Assets.offImage,594, 91);
		if(screenState == 1){
			graphics.drawPixmap(Assets.aboutUsImage,0,0);
			paint.setTextSize(50 * scale);

			// Shows "+90" until GameActivity.bonusGiven is set, and "-" after that.
			if(!GameActivity.bonusGiven){

				graphics.drawText("+90",130,413,paint);
			}else{
				graphics.drawText("-",130,413,paint);
			}
		}

		if(screenState == 3){
			graphics.clear(150,0,0,0);

			if(rewardKind == 0){
				graphics.drawPixmap(Assets.dilgtakhfifImage,118,365);
			}else{
				graphics.drawPixmap(Assets.dilgGiftImage,118,365);
			}
		}
		if(screenState == 4){
			drawNameEntry(graphics );
		}
		if(screenState == 2){
			drawDialog(graphics );
		}	
	}

	@Override 
	public void dispose() {
		System.out.println("mainmenuScreen ........... dispose");
	}

	/**
	 * Back closes the social, reward and name overlays. It closes the dialog only when dialogMode
	 * is 0, and on the plain menu it kills the process.
	 */
	@Override 
	public void onBackPressed() {

		if(screenState == 1){ 
			screenState = 0;
			Assets.clickSound.play(1);
		}
		else if(screenState == 2 && dialogMode == 0){
			screenState = 0;

		}else if(screenState == 3 ){
			screenState = 0;
			Assets.clickSound.play(1);
		}else if(screenState == 4 ){
			screenState = 0;
			Assets.clickSound.play(1);
		}else if(screenState == 0){  
			android.os.Process.killProcess(android.os.Process.myPid());
		}



	}



	/**
	 * Stored numbers are Base64 text parsed with Integer.valueOf or Long.valueOf. The boolean and
	 * the two timestamps fall back to their current field values, which are false and 0 on a new
	 * instance.
	 */
	void loadPreferences(){
		final SharedPreferences preferences = game.getFileIO().getSharedPref();
		GameActivity.coins = Integer.valueOf(fromBase64(preferences.getString("cckk", "MTIw")));
		unlockedLevels = Integer.valueOf(fromBase64(preferences.getString("mrkkk", "MA==")));
		unlocked = Integer.valueOf(fromBase64(preferences.getString("fskkk", "MA==")));
		savedCounter = Integer.valueOf(fromBase64(preferences.getString("bfrfff", "MA==")));
		bazaarRated = preferences.getBoolean("shwemmm", bazaarRated);
		deadlineRealtime =  Long.valueOf(fromBase64(preferences.getString("strtttt", "MA==")));
		coinSaveTime = preferences.getLong("strTmC", coinSaveTime);
		videoSaveTime = preferences.getLong("strTmV", videoSaveTime);


		for(int i =0;i<slotNames.length;i++){
			slotNames[i] = preferences.getString("nmeee"+i, "بدون نام");
		}



	}

	/**
	 * Nulls this screen's drawing state and the shared menu images in Assets, then asks for
	 * garbage collection. Callers switch screens right after, because update and present would
	 * dereference these fields.
	 */
	private  void releaseAssets(){
		graphics = null;
		paint = null;

		pulse= null; 
		starFrames= null;

		flameFrames= null;

		hintFrames= null;

		idleFrames= null;
		sparkFrames= null;
		smokeFrames= null;
		bounceFrames= null;






		Assets.introBkg= null;
		Assets.startImage= null;
		Assets.aboutUsImage= null;

		Assets.starImage= null;
		Assets.soundOffImage= null;


		Assets.starFrame1= null;
		Assets.starFrame2= null;
		Assets.flameFrame1= null;
		Assets.flameFrame2= null;
		Assets.slotBase= null;
		Assets.slotFrame1= null;
		Assets.slotFrame2= null;
		Assets.slotFrame3= null;
		Assets.slotFrame4= null;
		Assets.slotFrame5= null;




		for(int i=0;i<Assets.spriteCache.length;i++){

			if (i <= 6){						
				Assets.spriteCache[i]= null;
			}else {
				Assets.spriteCache[i]= null;
			}
		}

		Assets.cellFrame= null;
		Assets.babyGerye= null;
		Assets.babyKhnde= null;
		Assets.babyAjab= null;
		Assets.idleFrame= null;



		Assets.btnImage= null;
		Assets.setareImage= null;
		Assets.videoHdrImage= null;
		Assets.offImage= null;
		Assets.gift0Image= null;
		Assets.gift1Image= null;
		Assets.coinIcon= null;
		Assets.ghalbImage= null;
		Assets.dilgtakhfifImage= null;
		Assets.dilgGiftImage= null;
		Assets.deletImage= null;
		Assets.shenasImage= null;
		Assets.fire2Frame0= null;
		Assets.fire2Frame1= null;
		Assets.fire2Frame2= null;
		Assets.fire2Frame3= null;
		Assets.fire2Frame4= null;
		Assets.fire2Frame5= null;
		System.gc();

	}

}
