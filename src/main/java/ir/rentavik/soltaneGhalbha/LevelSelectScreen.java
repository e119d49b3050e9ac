/*
 * Shows a vertically scrolling list of chapter cards and, after a tap, a level grid overlaid for
 * the chosen chapter, with progress read from shared preferences at construction. Each frame,
 * update steps the scroller and then hands touches to handleChapterTouch or handleLevelTouch
 * according to screenState, and present draws the cards with the grid on top in LVL. Choosing an
 * open level stores selectedChapter and selectedLevel statically, releases assets and switches to
 * AssetLoadScreen with stage 3. Back in the chapter list switches to it with stage 1. columnIndex
 * and rowIndex are shared by every layout loop, and each loop resets them first.
 */
package ir.rentavik.soltaneGhalbha;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.framework.implementation.AndroidGame;

import java.util.List;

public class LevelSelectScreen extends Screen
{
    /**
     * Starts on the chapter list. onBackPressed and a chapter tap switch between the two states.
     */
    ScreenState2 screenState = ScreenState2.Fasl;
//*************************************************************************************
    boolean backPressed;
    /**
     * Shared grid cursors: present, drawScreen and both touch handlers reset and reuse them, so
     * their layouts must match.
     */
    int rowIndex;
    int columnIndex;
    /**
     * 10 for chapter 0, otherwise 0. It cuts the grid from 20 levels to 10 and shortens the panel
     * by 100 pixels.
     */
    int firstLevelShift;
    float scale = AndroidGame.scaleX;
    /**
     * Field initializers run after super(game) returns, so game is already set here.
     */
    Graphics graphics = game.getGraphics();
    /**
     * Progress inside unlockedChapter: tiles below this index count as done, and this index is the
     * next playable level.
     */
    int unlockedLevels;
    /**
     * Updated on every drag event, so dx and dy in handleChapterTouch measure movement since the
     * previous event, not since touch down.
     */
    float touchStartY=220,touchStartX;
    boolean unlockPending;
    int unlockedChapter;
    /**
     * Scroll band chosen from unlockedChapter in the constructor. It also places the footer in
     * present.
     */
    int scrollY = 100;
//*************************************************************************************
    int scrollBound,scrollLimit=100;
    String chapterLabel="مراحل فصل ";
    /**
     * Static, so the chosen chapter and level stay set across new screen instances.
     * Other screens can read them after the switch.
     */
    static int selectedChapter, selectedLevel;
    int colorLight =Color.rgb(217, 253, 227),colorDark=Color.rgb(67, 67, 67),colorDarkest=Color.rgb(33, 33, 33);
    int colorAccent=Color.rgb(89, 210, 86),colorHighlight=Color.rgb(231, 198, 120);
    PathMover scroller;
    ScaleAnimator bounceAnim,lockAnim,levelBlinkAnim;
    TimedPlaylist fadeAnim;
    int iconOffset;
    Paint textPaint;
//*************************************************************************************
    public LevelSelectScreen(Game game)
    {super(game);

        // Must run first: the scroll band and the stored limit below depend on the loaded values.
        loadPreferences();

        // The scroll band depends on unlockedChapter. For 4 or fewer, the defaults stay (scrollY
        // 100, scrollBound 0). For example, 10 gives scrollBound -1000 and scrollY 1500.
        if (unlockedChapter>4&&unlockedChapter<=8){

            // Example: unlockedChapter 6 gives scrollBound -490 and scrollY 800.
            scrollBound=-490 ;
            scrollY=800;

        }
        else if (unlockedChapter>8&&unlockedChapter<=12){
            scrollBound=-1000 ;
            scrollY=1500;
        }

        else if (unlockedChapter>12){

            scrollBound=-1500;
            scrollY=1900;
        }

        // scrollLimit is the largest band saved so far. Example: a stored 100 with unlockedChapter
        // 6 gives scrollY 800, so the hint is flagged and 800 is saved; the next construction
        // reads 800 and shows no hint.
        if (scrollLimit<scrollY){
            //*** Unlock Flag
            unlockPending =true;
            scrollLimit=scrollY;
            SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
            editor.putInt("bfrhgt", scrollLimit );
            editor.commit();
        }

        // Pulses between 0.8 and 1 to stretch the hint hand vertically in present.
        bounceAnim = new ScaleAnimator(1f,1f);
        bounceAnim.setRange(0.8f, 1f);
        bounceAnim.setMaxCycles(1000);


        scroller = new PathMover(0,225, 0,225,0,5);

        // Two frames shown for 400 and 50 units, advanced by 10 each update and drawn over the
        // icons on even-numbered cards.
        fadeAnim=new TimedPlaylist();
        fadeAnim.addFrame(Assets.babyAbroo, 400);
        fadeAnim.addFrame(Assets.babyPelk,50);


        // Grows 0.05 per chapter-list frame, scaling the cards in. While active, the card texts
        // are not drawn.
        lockAnim = new ScaleAnimator(0f,1f);
        lockAnim.setRange(0f, 1f);

        Assets.clickSound.play(1f);
        // Given its 0 to 1 range on a chapter tap, then grown 0.1 per frame in handleLevelTouch,
        // so the grid tiles scale in over about ten frames.
        levelBlinkAnim=new ScaleAnimator(0f,1f);


        textPaint = new Paint();
        textPaint.setTextSize(40 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTypeface(Assets.typeface);
    }
	//*************************************************************************************
    public static String decodeBase64(String base64) {return new String(Base64.decode(base64, 0));}
    //*************************************************************************************
    private void drawScreen(Graphics g) {
            textPaint.setColor(colorHighlight);
            textPaint.setTextSize(70 * scale);
            // Panel height shrinks with firstLevelShift: 532 for 20 levels, 432 for chapter 0's
            // two rows.
            g.fillRoundRect(59, 235*1, 602, 532-firstLevelShift*10, 4, 4, Color.GRAY);
            g.fillRoundRect(59+5, 235+4 , 592, 522-firstLevelShift*10, 4, 4, colorLight);
            g.fillRoundRect(59, 175  , 602, 95, 4, 4, colorDark);
            g.fillRect(59, 263  , 602, 7, colorDarkest);
            // Header shows the chapter one-based.
            g.drawText(chapterLabel+(selectedChapter+1), 360, 230, textPaint);

            // Chapters past GameScreen.lastChapter show a download prompt instead of a grid. The
            // button rectangle must match the hit test in handleLevelTouch.
            if(selectedChapter> GameScreen.lastChapter){textPaint.setColor(Color.DKGRAY);textPaint.setTextSize(50 * scale);
                g.fillRoundRect(200, 455, 300, 80, 4, 4, colorAccent);
                g.drawText("دانلود نسخه جدید",350,500,textPaint);
                g.drawMultilineText("برای ادامه بازی نسخه جدید را\nدانلود نمایید",350,330,textPaint);

            }else{

            // Five tiles per row, each 105 pixels apart from (100, 310). Example: i 7 is row 1,
            // column 2, at (310, 415).
            columnIndex=0;rowIndex=0;textPaint.setTextSize(60*scale);

            for(int i=0 ; i<20-firstLevelShift ; i++){

                if(i%5==0&&i!=0){rowIndex++;columnIndex=0;}

                // Every level of an earlier chapter is drawn open. Indexes 6 and 14 also get
                // bonusMarker in every branch.
                if(selectedChapter<unlockedChapter){
                    if (levelBlinkAnim.active){
                        // Scaled by levelBlinkAnim.value around (105*column+147, 357+105*row)
                        // while the blink runs.
                        g.drawScaledPixmap(105*columnIndex+147, 357 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.unlockedTile, 105 * columnIndex + 100, rowIndex * 105 + 310);

                        if (i==6 || i==14)g.drawScaledPixmap(105*columnIndex+142, 362 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                    }else{
                g.drawPixmap(Assets.unlockedTile, 105 * columnIndex + 100, rowIndex * 105 + 310);

                    if (i==6 || i==14)g.drawPixmap(Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                }

                }else{

                    if (levelBlinkAnim.active)g.drawScaledPixmap(105*columnIndex+147, 357 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.lockedTile, 105 * columnIndex + 100, rowIndex * 105 + 310);
                    else g.drawPixmap(Assets.lockedTile, 105 * columnIndex + 100, rowIndex * 105 + 310);

                    // In the current or a later chapter, the tile at unlockedLevels is the next
                    // level, shown with its one-based number, or with the marker for 6 and 14.
                    if(i==unlockedLevels) {
                        textPaint.setColor(colorHighlight);
                        if ((i == 6 || i == 14 ) ) {
                            if (levelBlinkAnim.active)g.drawScaledPixmap(105*columnIndex+142, 362 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                            else g.drawPixmap(Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                        }
                        else g.drawText(""+(i+1) , 105*columnIndex+145, 370+rowIndex*105,textPaint);
                    }
                    else if(i<unlockedLevels) {

                        if (levelBlinkAnim.active){
                            g.drawScaledPixmap(105*columnIndex+147, 357 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.unlockedTile, 105 * columnIndex + 100, rowIndex * 105 + 310);

                            if (i==6 || i==14) g.drawScaledPixmap(105*columnIndex+142, 362 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                        }
                        else{

                    g.drawPixmap(Assets.unlockedTile, 105 * columnIndex + 100, rowIndex * 105 + 310);
                    if (i==6 || i==14)g.drawPixmap(Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                    }
                    }
                    else {
                        // Levels past unlockedLevels get pendingTile, offset 20 pixels inward from
                        // the tile slot.
                        if (i!=6&&i!=14){
                        if (levelBlinkAnim.active)g.drawScaledPixmap(105*columnIndex+147, 357 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.pendingTile, 105 * columnIndex + 120, rowIndex * 105 + 320);
                        else g.drawPixmap(Assets.pendingTile, 105 * columnIndex + 120, rowIndex * 105 + 320);
                    }else{
                            if (levelBlinkAnim.active)g.drawScaledPixmap(105*columnIndex+142, 362 + rowIndex*105 , levelBlinkAnim.value, levelBlinkAnim.value, Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                            else g.drawPixmap(Assets.bonusMarker, 105 * columnIndex + 115, rowIndex * 105 + 325);
                        }

                    }

                }
                columnIndex++;
            }
        }
    }

    private void handleLevelTouch(List<TouchEvent> touchEvents) {

        // Advances the grid scale-in on every frame, touched or not.
        levelBlinkAnim.grow(1,0.1f);
        int len = touchEvents.size();
        for (int idx = 0; idx < len; idx++) {
            TouchEvent touch = touchEvents.get(idx);
            // Only lifts select a level. Downs and drags are ignored in the grid.
            if (touch.type != TouchEvent.TOUCH_UP) continue;
 			//*************************************************************************************
            if(selectedChapter>GameScreen.lastChapter){
                // Same rectangle as the button drawn in drawScreen.
                if(isTouchInside(touch, 200, 455, 300, 80)){
                    Assets.typeSound.play(1f);

                    // Hands the address to whatever app handles a VIEW intent.
                    Intent viewIntent =
                            new Intent("android.intent.action.VIEW", Uri.parse("https://cafebazaar.ir/app/ir.rentavik.soltaneGhalbha/?l=fa"));
                    game.startActivity(viewIntent);
                }

            }else{


                columnIndex=0;rowIndex=0;
                // Hit boxes are 90 by 90 at the same positions drawScreen uses.
                for (int level = 0; level < 20-firstLevelShift; level++) {

                    if(level%5==0&&level!=0){rowIndex++;columnIndex=0;}
                    //-------------------------------Check for selected level

                    if(isTouchInside(touch, 105*columnIndex+100, 310+rowIndex*105, 90, 90)){
                        System.out.println("SlctLevelScreen ............lvlpress");

                        selectedLevel=level;

                        // In an earlier chapter any level opens. In the current chapter, levels up
                        // to and including unlockedLevels open: with unlockedLevels 3, levels 0 to
                        // 3 open and level 4 plays wrongSound.
                        if(selectedChapter<unlockedChapter){
                            Assets.typeSound.play(1f);
                            // Assets are released before the new screen is created, and
                            // GameScreen.state is set after the switch.
                            releaseResources();
                            AssetLoadScreen.stage=3;
                            game.setScreen(new AssetLoadScreen(game));
                            GameScreen.state= GameState.ROTATING;
                        }
                        else {

                            if(level<=unlockedLevels){
                                Assets.typeSound.play(1f);
                                releaseResources();
                                AssetLoadScreen.stage=3;
                                game.setScreen(new AssetLoadScreen(game));
                                GameScreen.state= GameState.ROTATING;
                            }else Assets.wrongSound.play(1f);


                        }

                    }

                    columnIndex++;
                }
            }
        }
    }

    private void handleChapterTouch(List<TouchEvent> touchEvents, float deltaTime) {

        // Animations and scroller.bounceStep(scrollY) advance each frame before touches are read.
        lockAnim.grow(1,0.05f);
        bounceAnim.update(0.02f, false, true);
        scroller.bounceStep(scrollY);

        int len = touchEvents.size();
        for (int idx = 0; idx < len; idx++) {
            TouchEvent touch = touchEvents.get(idx);
 //*************************************************************************************
           if (touch.type == TouchEvent.TOUCH_DOWN && isTouchInside(touch, 0,0,720,1280) ) {
               touchStartX = touch.x;
               touchStartY = touch.y;
                scroller.setEnabled(true);
            }
            if (touch.type == TouchEvent.TOUCH_DRAGGED && isTouchInside(touch,0,0,720,1280)) {
                float x = touch.x;
                float y = touch.y;
                float dx = x - touchStartX;
                float dy = y - touchStartY;

                // Distance from the previous point, capped at 30, becomes the scroll step.
                // Example: dx 3 and dy 12 give about 12.4, so the step is 12.
                double touchSpeed=Math.sqrt((touch.x - touchStartX) * (touch.x - touchStartX) +  (touchStartY - touch.y) * (touchStartY - touch.y));
                if (touchSpeed>30) touchSpeed=30;
                // Only drags that move at least 5 pixels vertically, and at least as far
                // vertically as horizontally, scroll. Any such drag disables the scroller, so the
                // lift is not taken as a tap.
                if (!(Math.abs(dy) < 5) && Math.abs(dx) <= Math.abs(dy)) {

                if (dy > 0){
                    scroller.setStepY((int) touchSpeed);
                    scroller.setEnabled(false);
                    // Overwrites the event type with 4 once the drag has been used for scrolling.
                    touch.type = 4;
                }
                else if (dy <= 0){
                    scroller.setStepY(-(int) touchSpeed);

                    scroller.setEnabled(false);
                    touch.type = 4;}
                }

                touchStartX = x;
                touchStartY = y;
            }

            if (touch.type == TouchEvent.TOUCH_UP) {
//*************************************************************************************

                    //-------------------------------no drag since touch down: treat as a tap
                    if (scroller.isEnabled()) {
                        columnIndex = 0;
                        rowIndex = 0;
                        // Tests one chapter past lastChapter, which drawScreen turns into the
                        // download prompt. Chapter 0 sits alone on row 0; each odd chapter starts
                        // a new row; each even chapter after 0 takes the second column.
                        for (int chapter = 0; chapter < GameScreen.lastChapter + 2; chapter++) {
                            //-------------------------------Check for selected chapter
                            if (chapter == 0)
                                columnIndex = 0;
                            if (chapter == 1 || chapter == 3 || chapter == 5 || chapter == 7
                                    || chapter == 9 || chapter == 11 || chapter == 13
                                    || chapter == 15 || chapter == 17 || chapter == 19 || chapter == 21) {
                                rowIndex++;
                                columnIndex = 0;
                            }
                            // Card hit box is 210 by 236 at (300*column+110, y+365*row). Example:
                            // chapter 4 is row 2, column 1, at x 410 and scroller y+730.
                            if (isTouchInside(touch, 300 * columnIndex + 110, scroller.getY()
                                    + rowIndex * 365, 210, 236)) {
                                // Stops any scrolling momentum when a card is tapped.
                                scroller.setEnabled(true);
                                scroller.setStepY(0);
                                selectedChapter = chapter;
                                if (selectedChapter == 0) firstLevelShift = 10;
                                else firstLevelShift = 0;
                                // Chapters up to and including unlockedChapter open.
                                // selectedChapter and firstLevelShift are still updated for a locked
                                // one.
                                if (chapter <= unlockedChapter) {
                                    screenState = ScreenState2.LVL;
                                    Assets.typeSound.play(0.8f);
                                    Assets.clickSound.play(1f);
                                    levelBlinkAnim.setRange(0f, 1f);
                                } else Assets.wrongSound.play(1f);
                            }
                            columnIndex++;
                        }
                        // A lift that was a tap is marked 4; after a drag, the lift only
                        // re-enables the scroller for the next gesture.
                        touch.type = 4;
                    } else scroller.setEnabled(true);

            }
        }
// Checked after the touch loop, so a back press set by onBackPressed takes effect on the next
// chapter-list frame.
if(backPressed){releaseResources();
    AssetLoadScreen.stage=1;
    game.setScreen(new AssetLoadScreen(game));}

    }
	//*************************************************************************************
private boolean isTouchInside(TouchEvent touch, int x, int y, int width, int height) {
    // Strict on both sides. With x 200 and width 300, integer touches 201 to 498 hit.
    return touch.x > x && touch.x < x + width - 1 && touch.y > y && touch.y < y + height - 1;
}
	//*************************************************************************************

    private void releaseResources(){graphics=null;
        textPaint=null;scroller=null;fadeAnim=null;bounceAnim=null;
        Assets.background=null;
        Assets.chapterTitle=null;
        Assets.separatorLine=null;
        Assets.levelBase=null;
        Assets.levelCapEven=null;
        Assets.levelCapOdd=null;
        Assets.lockedTile=null;
        Assets.unlockedTile=null;
        Assets.unknownBadge=null;
        Assets.pendingTile=null;
        Assets.bonusMarker=null;
        Assets.footer=null;
        Assets.hintHand=null;
        for(int i =0;i<Assets.spriteCache.length;i++) {Assets.spriteCache[i]=null;}
        Assets.babyAbroo=null;Assets.babyPelk=null;
        Assets.chmDoon=null;

        System.gc();
    }
	//*************************************************************************************
    @Override
    public void pause() {
        System.out.println("SlctLevelScreen ............pause");
    }
    //*************************************************************************************
    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();

        // Scroller and fade animation advance every frame, in both states.
        scroller.moveTowardTarget();
        fadeAnim.advance(10);

        // Two separate checks: after a chapter tap switches to LVL, handleLevelTouch gets the same
        // event list in the same frame, where the tap's event now carries type 4.
        if(screenState==ScreenState2.Fasl)handleChapterTouch(touchEvents, deltaTime);
        if(screenState==ScreenState2.LVL)handleLevelTouch(touchEvents);


    }
	//*************************************************************************************
    @Override
    public void resume() {
        System.out.println("SlctLevelScreen ............resume");
    }
    //*************************************************************************************
    @Override
    public void present(float deltaTime) {
        graphics.drawPixmap(Assets.background, 0 , 0);
        // The title rides 185 pixels above the scroller's y, so it scrolls with the cards.
        graphics.drawPixmap(Assets.chapterTitle, 175 , scroller.getY()-185);

        columnIndex=0;rowIndex=0;

        textPaint.setTextSize(40*scale);
        // Draws lastChapter+4 cards, two more than the tap loop tests. The last two are visible but
        // cannot be tapped.
        for(int i=0 ; i<GameScreen.lastChapter+4 ; i++){

            // Row 0 and each new row get a separatorLine 55 pixels above the row.
            if (i==0){
                columnIndex=0;
                graphics.drawPixmap(Assets.separatorLine, 5 , -55+scroller.getY() + rowIndex*365);}

            if(i==1 || i==3 || i==5 || i==7 || i==9 || i==11 || i==13 || i==15 || i==17 || i==19 || i==21){
                rowIndex++;columnIndex=0;
                graphics.drawPixmap(Assets.separatorLine, 5 ,-55+ scroller.getY() + rowIndex*365);
            }

            if(lockAnim.active){
                graphics.drawScaledPixmap(300*columnIndex+231, scroller.getY()+133 + rowIndex*365, lockAnim.value, lockAnim.value, Assets.levelBase,300*columnIndex+131,scroller.getY() + rowIndex*365);
                // Even chapters use levelCapEven and odd ones levelCapOdd.
                if (i%2==0){
                    graphics.drawScaledPixmap(300*columnIndex+210, scroller.getY()+133 + rowIndex*365, lockAnim.value, lockAnim.value, Assets.levelCapEven,300*columnIndex+110,scroller.getY() + rowIndex*365+90);
                }else{
                    graphics.drawScaledPixmap(300*columnIndex+210, scroller.getY()+133 + rowIndex*365, lockAnim.value, lockAnim.value, Assets.levelCapOdd,300*columnIndex+110,scroller.getY() + rowIndex*365+90);
                }}
            else{
                graphics.drawPixmap(Assets.levelBase,300*columnIndex+131,scroller.getY() + rowIndex*365);
                if (i%2==0){
                    graphics.drawPixmap(Assets.levelCapEven,300*columnIndex+110,scroller.getY() + rowIndex*365+90);
                }else{
                    graphics.drawPixmap(Assets.levelCapOdd,300*columnIndex+110,scroller.getY() + rowIndex*365+90);
                    }

                textPaint.setColor(Color.WHITE);
                graphics.drawText("فصل"+(i+1),300*columnIndex+210,scroller.getY()+140+rowIndex*365,textPaint);
            }

            textPaint.setColor(Color.DKGRAY);
            // A card shows one of three states against unlockedChapter: current shows progress out
            // of 20 (10 for chapter 0), earlier shows a completed badge, and later shows "- / -"
            // with unknownBadge and pendingTile.
            if (i==unlockedChapter){

                if (i!=0){if (!lockAnim.active)graphics.drawText(""+unlockedLevels+"/"+20,300*columnIndex+210,scroller.getY()+205+rowIndex*365,textPaint);

                }else{if (!lockAnim.active)graphics.drawText(""+unlockedLevels+"/"+10,300*columnIndex+210,scroller.getY()+205+rowIndex*365,textPaint);}


                // Even chapters draw spriteCache[i/2] with the fade overlay; odd chapters draw
                // chmDoon. Multiples of 4 put the icon at column x+170 and the overlay at +202;
                // others put the icon at +185 and the overlay at +187.
                if (i%2==0){

                    if(i!=2&&i%4==0){

                        graphics.drawPixmap(Assets.spriteCache[i/2], 300*columnIndex+170 ,scroller.getY()+10 + rowIndex*365, 80);
                        iconOffset=0;
                    }else{
                        graphics.drawPixmap(Assets.spriteCache[i/2], 300*columnIndex+185 ,scroller.getY()+10 + rowIndex*365, 80);
                        iconOffset=15;
                    }

                    graphics.drawPixmap(fadeAnim.current(), 300 * columnIndex +170+32 -iconOffset, scroller.getY() + 10 + rowIndex * 365 + 31, 80);
                }
                else graphics.drawPixmap(Assets.chmDoon, 300*columnIndex+160 ,scroller.getY() + 10 + rowIndex*365,80);

            }else{
                if (i<unlockedChapter){

                    if (!lockAnim.active){
                        graphics.fillRoundRect(300*columnIndex+147,scroller.getY()+165+rowIndex*365,131,55,4,4,colorAccent);
                        graphics.drawText("انجام شده",300*columnIndex+210,200+scroller.getY()+rowIndex*365,textPaint);
                    }

                    if (i%2==0){

                        if(i!=2&&i%4==0){
                            graphics.drawPixmap(Assets.spriteCache[i/2], 300*columnIndex+170 ,scroller.getY()+10 + rowIndex*365);
                            iconOffset=0;
                        }else{
                            graphics.drawPixmap(Assets.spriteCache[i/2], 300*columnIndex+185 ,scroller.getY()+10 + rowIndex*365);
                            iconOffset=15;
                        }

                        graphics.drawPixmap(fadeAnim.current(), 300 * columnIndex +170+32 -iconOffset, scroller.getY() + 10 + rowIndex * 365 + 31);}
                    else graphics.drawPixmap(Assets.chmDoon, 300*columnIndex+160 ,scroller.getY()+10 + rowIndex*365);

                }else{

                    if (!lockAnim.active){
                        graphics.drawText("- / -",300*columnIndex+210,scroller.getY()+205+rowIndex*365,textPaint);
                    }

                    if (i%2==0){
                        if(i!=2&&i%4==0){

                            graphics.drawPixmap(Assets.spriteCache[i/2], 300*columnIndex+170,scroller.getY()+10 + rowIndex*365, 80);
                            iconOffset=0;
                        }else{
                            graphics.drawPixmap(Assets.spriteCache[i/2], 300*columnIndex+185 ,scroller.getY()+10 + rowIndex*365, 80);
                            iconOffset=15;
                        }

                        graphics.drawPixmap(fadeAnim.current(), 300 * columnIndex +170+32 -iconOffset, scroller.getY()+10 + rowIndex*365+31, 60);
                        graphics.drawPixmap(Assets.unknownBadge, 300*columnIndex+190,scroller.getY()+20+rowIndex*365);}
                    else graphics.drawPixmap(Assets.chmDoon, 300*columnIndex+160 ,scroller.getY()+10 + rowIndex*365, 70);

                    graphics.drawPixmap(Assets.pendingTile, 300*columnIndex+250 ,scroller.getY()+150+rowIndex*365);
                }
            }

            columnIndex++;}

        // The footer sits scrollY+940 below the scroller's y, so it moves with the cards and lies
        // lower for bigger bands.
        graphics.drawPixmap(Assets.footer, 0 , +scroller.getY()+scrollY+940);


        if(unlockPending&&scroller.getY()>scrollBound){
            // The hint hand is stretched only vertically, by bounceAnim.value.
            graphics.drawScaledPixmap( 665, 1120, 1f, bounceAnim.value, Assets.hintHand,610,1100);
       }
		
     // Drawn last so the level panel covers the cards.
     if(screenState==ScreenState2.LVL)drawScreen(graphics); 
	 
    }
	//*************************************************************************************
    @Override
    public void dispose() {
        System.out.println("SlctLevelScreen ............dispose");
    }
	//*************************************************************************************
    @Override
    public void onBackPressed() {
        System.out.println("SlctLevelScreen ............backpress");
        // In LVL, back only returns to the chapter list. In Fasl, it raises the flag that
        // handleChapterTouch acts on.
        if(screenState==ScreenState2.Fasl)backPressed=true;else  screenState=ScreenState2.Fasl;
    }
    //*************************************************************************************
    void loadPreferences(){
        SharedPreferences shres=game.getFileIO().getSharedPref();
        // Stored progress is Base64 text and is decoded before parsing.
        unlockedLevels =Integer.valueOf(decodeBase64(shres.getString("mrkkk", "MA==")));
        unlockedChapter=Integer.valueOf(decodeBase64(shres.getString("fskkk", "MA==")));
        // If nothing is stored, scrollLimit keeps its initial 100.
        scrollLimit=shres.getInt("bfrhgt", scrollLimit);
    }
}
