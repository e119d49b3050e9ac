/*
 * Runs a screen that draws a background, the coin count and five tap regions. Tapping a region
 * when a given package is installed stores a numbered choice. Otherwise it opens a message dialog.
 * update forwards a stored choice to game.handleChoice only after GameActivity.inventoryQueried is
 * true, then routes touches by the static state. Because state, message, dialogType and option are
 * static, a new instance starts in whatever mode the last one left. Leaving always calls
 * releaseResources before replacing the screen with an AssetLoadScreen.
 */
package ir.rentavik.soltaneGhalbha;

import android.graphics.Color;
import android.graphics.Paint;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.framework.implementation.AndroidGame;

import java.util.List;

public class  DialogScreen extends Screen {
	Graphics graphics;
	float scale;
	Paint paint;
	boolean exitRequested=false;
	/**
	 * A nonzero value is a choice waiting to be forwarded; pause resets it, so a choice made
	 * before the inventory flag turns true is dropped if the app pauses.
	 */
	static int pendingChoice=0;
	
	/**
	 * Static and not reset by the constructor, so it survives screen replacement.
	 */
	static ScreenState state=ScreenState.Running;
	static String message = "کمی صبر کنید ...";
	static String stateLabel = "";
	/**
	 * Picks where leaving goes: 0 gives stage 3 plus ROTATING, 2 gives stage 1, and any other
	 * value gives stage 4.
	 */
	static int option=0;
	/**
	 * 0 shows the message with no button; 1, 2 and 4 share one button label and 3 another; 4
	 * leaves the screen when tapped.
	 */
	static int dialogType = 0;


	public DialogScreen(Game game) {
		super(game);
		graphics=game.getGraphics();
		scale = AndroidGame.scaleX;
		// Runs after super so that game is set, since it reads the stored value through game.
		loadStoredValue();
		
		paint = new Paint();
		paint.setTextSize(50*scale);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Assets.typeface);
	}
	
	   public static String decodeBase64(String base64String) {
			byte[] decodedBytes = android.util.Base64.decode(base64String, android.util.Base64.DEFAULT);
			return new String(decodedBytes);
		}

	private void drawDialog(Graphics g) {
		g.clear(155, 0, 0, 0);
		g.fillRect(0, 465, 720, 330, Color.WHITE);

		paint.setTextSize(50*scale);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		g.drawText(message, 360, 555, paint);
		
		// For dialogType 0 only the message is drawn, with no button.
		if (dialogType==1||dialogType == 2||dialogType == 4)
			g.drawText("خب", 120,705, paint);
		if (dialogType == 3)
			g.drawText("تلاش دوباره", 120,705, paint);
	}
	
	private void handleDialogTouch(List<TouchEvent> events){
		int len = events.size();		
		for (int i = 0; i < len; i++) {
			TouchEvent event = events.get(i);
			// touch released
			if (event.type == TouchEvent.TOUCH_UP) {	
				// With isInside's strict bounds this accepts x from 51 to 213 and y from 646 to
				// 748, around the button label drawn at (120, 705).
				if(isInside(event, 50,645,165,105)){
					// Returns at once, so later events in this batch are not processed after the
					// screen switch.
					if (dialogType==4) {
						if (option==0){
							releaseResources();
							AssetLoadScreen.stage=3;
							game.setScreen(new AssetLoadScreen(game));
							GameScreen.state=GameState.ROTATING;
							return;
						}
						else{
							releaseResources();
							AssetLoadScreen.stage=4;
							game.setScreen(new AssetLoadScreen(game));
							return;
						}

					}

				   if (dialogType == 1||dialogType == 2||dialogType == 3){
						state = ScreenState.Running;
						GameActivity.dialogType=0;
					}
	
				}
			}
		}
	}

	private void handleRunningTouch(List<TouchEvent> events, float deltatime){	
		
		int len = events.size();
		for (int i = 0; i < len; i++) {
			
			TouchEvent event = events.get(i);
			// touch released
			if (event.type == TouchEvent.TOUCH_UP) {
				
				// The regions form a 2x2 grid of 320x260 cells plus a full-width bottom row; they
				// map to choices 2, 1, 4, 3 and 5.
				if(isInside(event, 10,280,320,260)){
					Assets.clickSound.play(1);
					if (game.isPackageInstalled("com.farsitel.bazaar")){
						// dialogType 0 gives a buttonless overlay that only the back button
						// closes.
						state = ScreenState.dialogstate;
						pendingChoice = 2;
						dialogType=0;
					} else {
						state = ScreenState.dialogstate;
						dialogType=1;
						message="لطفا ابتدا  «کافه بازار » را نصب نمایید";
					}
				}
				
				if(isInside(event, 330,280,320,260)){
					Assets.clickSound.play(1);
					if (game.isPackageInstalled("com.farsitel.bazaar")){
						state = ScreenState.dialogstate;
						pendingChoice = 1;
						dialogType=0;
					} else {
						state = ScreenState.dialogstate;
						dialogType=1;
						message="لطفا ابتدا  «کافه بازار » را نصب نمایید";
					}
				}
				
				if(isInside(event, 10,540,320,260)) {
					Assets.clickSound.play(1);
					if (game.isPackageInstalled("com.farsitel.bazaar")) {
						state = ScreenState.dialogstate;
						pendingChoice = 4;
						dialogType=0;
					} else {
						state = ScreenState.dialogstate;
						dialogType=1;
						message="لطفا ابتدا  «کافه بازار » را نصب نمایید";
					}
				}
				
				if(isInside(event, 330,540,320,260)){
					Assets.clickSound.play(1);
					if (game.isPackageInstalled("com.farsitel.bazaar")){
						state = ScreenState.dialogstate;
						pendingChoice = 3;
						dialogType=0;
					} else {
						state = ScreenState.dialogstate;
						dialogType=1;
						message="لطفا ابتدا  «کافه بازار » را نصب نمایید";
					}
				}
				
				if(isInside(event, 10,800,700,260)){
					Assets.clickSound.play(1);
					if (game.isPackageInstalled("com.farsitel.bazaar")){
						state = ScreenState.dialogstate;
						pendingChoice = 5;
						dialogType=0;
					} else {
						 state = ScreenState.dialogstate;
						dialogType=1;
						message="لطفا ابتدا  «کافه بازار » را نصب نمایید";
					}
				}

			}
		}

		// onBackPressed sets this flag, and the screen is left here after the touch loop on the
		// next update.
		if(exitRequested){
            if (option==0) {
				releaseResources();
				AssetLoadScreen.stage=3;
				game.setScreen(new AssetLoadScreen(game));
				GameScreen.state = GameState.ROTATING;
			}
			else if (option==2){
				releaseResources();
                AssetLoadScreen.stage=1;
				game.setScreen(new AssetLoadScreen(game));

			}
            else{
                releaseResources();
                AssetLoadScreen.stage=4;
				game.setScreen(new AssetLoadScreen(game));

            }
		}
	}	

	/**
	 * Edges are excluded: with x=10 and w=320, only 11 through 328 match, so adjacent regions
	 * never both accept a touch.
	 */
	private boolean isInside(TouchEvent event, int x, int y, int w, int h){
		if(event.x>x && event.x<x+w-1 && event.y>y && event.y<y+h-1)
			return true;
		else 
			return false;
	}

	@Override
	public void pause() {
		System.out.println("khrdScreen ........... pause");
		pendingChoice=0;
	}

	@Override
	public void update(float deltatime) {
		List<TouchEvent> events = game.getInput().getTouchEvents();

		// The choice is forwarded once and then cleared.
		if (pendingChoice!=0 && GameActivity.inventoryQueried){
			game.handleChoice(pendingChoice);
			pendingChoice=0;
		}


		if(state==ScreenState.Running){
			handleRunningTouch(events, deltatime);
			stateLabel="Running";
		}
		

		if(state == ScreenState.dialogstate){
			handleDialogTouch(events);
			stateLabel="dialogstate";
		}
	}

	@Override
	public void resume() {
		System.out.println("khrdScreen ........... resume");		
	}


	@Override
	public void present(float deltatime) {
		paint.setColor(Color.WHITE);
		graphics.drawPixmap(Assets.shpBkg, 0, 0);
		graphics.drawText(GameActivity.coins + "", 145, 60, paint);
	
		if(state == ScreenState.dialogstate)
			drawDialog(graphics);
	}


	@Override
	public void dispose() {
		System.out.println("khrdScreen ........... dispose");
	}


	@Override
	public void onBackPressed() {
		if (state == ScreenState.Running){
			exitRequested = true;
		}
		else if(state==ScreenState.dialogstate && dialogType==0 ){
			state=ScreenState.Running;
		}
	}

	/**
	 * Sets Assets.shpBkg to null, so the background must be reloaded before another DialogScreen
	 * presents.
	 */
	private void releaseResources(){
		graphics = null;
		paint=null;
		Assets.shpBkg = null;
		System.gc();
	}
    void  loadStoredValue()
    {
        // Reads key "cckk" as Base64 text holding a decimal number; the default applies when the
        // key is absent, and Integer.valueOf throws if the decoded text is not an integer.
        GameActivity.coins= Integer.valueOf(decodeBase64(game.getFileIO().getSharedPref().getString("cckk","MTIw")));

    }
}
