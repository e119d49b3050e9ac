/*
 * Runs one level of a word-guessing game: five answer words ride a spinning wheel, and the player
 * joins shuffled letter tiles to spell the one that stops under the marker. update() dispatches on
 * the static state (ROTATING, Running, Win, DIALGSTATE, HELP) to one input handler, and present()
 * draws the shared scene plus the overlay for that same state. The constructor restores progress
 * from SharedPreferences, cuts the chapter's entries out of wordTable and builds the word and
 * letter sprites. During play, typed words are checked against the selected answer and then
 * against a Words table in the SQLite database that resume() opens. saveState, loadState and
 * clearSavedState keep coins, unlocked progress and per-level answers between sessions.
 */
package ir.rentavik.soltaneGhalbha;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.framework.implementation.AndroidGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Play screen with the spinning word wheel and the in-game tutorial.
 *
 * Coordinate space: logical 720x1280, scaled to the device via scaleX/scaleY.
 */
public class GameScreen extends Screen {

    /**
     * Field initializers run after super(appContext) returns, so the game reference set up by the
     * Screen constructor can be used here.
     */
    Graphics graphics = game.getGraphics();

    /**
     * Both factors are copied once, when the screen is built, and only text sizes and the two
     * static rectangles are multiplied by them.
     */
    float scaleX = AndroidGame.scaleX;
    float scaleY = AndroidGame.scaleY;
    /**
     * Levels 6 and 14 swap this pixmap in the constructor, and drawResultOverlay draws it for each
     * particle once countO is 1.
     */
    Pixmap background = Assets.ghlbIcon2;

    /**
     * handleInput reacts only when this equals 2: it either restarts the spin or locks in the word
     * under the marker, and in both cases sets it back to 0. The constructor also zeroes it.
     */
    public static int spinPhase;

    /**
     * The constructor sets it to a multiple of 450 chosen from the restored lastIndex; the
     * tutorial's first two steps force it to -450.
     */
    public static int spinOffset;

    /** The x of each word sprite, written by its update and read by its letter sprites. */
    public static int[] wordX = new int[5];

    /** Index of the last playable chapter; LevelSelectScreen offers a new version past it. */
    public static int lastChapter = 1;

    /**
     * Letters gathered by the current drag, in touch order; updateFrame appends one label per tile
     * and empties it on release.
     */
    String hintText = "";

    /**
     * Message shown in the speech bubble; countN chooses which bubble background present() draws
     * behind it.
     */
    String feedback = "";

    static String dialogMessage;

    /**
     * 1 and 4 show a single button and 2 shows two; 4 also adds a pale strip behind the message.
     */
    static int dialogMode;
    int minLetters = 1;
    /**
     * The win check compares the number of solved slots with this count, and the win screen prints
     * it.
     */
    int wordsPerLevel = 5;
    /**
     * Both ad counters are read by loadState and are only consulted by the progress check at the
     * end of the constructor.
     */
    int adsShown;
    int adsCompleted;
    /**
     * Number of solved slots. present() and the re-spin tap recount it, and the re-spin bubble is
     * drawn and accepted only while it is below 4.
     */
    int markedCount;

    /**
     * Highest unlocked chapter, persisted under "fskkk"; with activeIndex it decides whether a win
     * is a first-time win that pays coins and advances progress.
     */
    int chapter;

    /**
     * Highest unlocked level inside the unlocked chapter, persisted under "mrkkk"; a first-time
     * win raises it and a finished chapter resets it to 0.
     */
    int activeIndex;

    /**
     * Coins paid for a first-time win; levels 6 and 14 raise it to 15 in the constructor.
     */
    int bonusPerWin = 10;

    /**
     * Hidden words needed for one reward claim. Each claim adds 5 while it is below 50, so it
     * steps 5, 10, ... 45, 50 and then stays at 50.
     */
    int coinCost = 5;

    /**
     * Countdown in milliseconds; loadState overwrites this start value, and updateFrame takes 30
     * off per Running frame.
     */
    int timeLimit = 30 * 60 * 1000;

    /** Sentinel for "no word selected yet". */
    int lastIndex = 10;
    /**
     * Per slot, 1 marks a solved word; anything else counts as unsolved in every count and check.
     */
    int[] slotStates = new int[5];
    /**
     * Per slot, the letters of the answer shown so far: a hint purchase extends it by one leading
     * letter, and solving stores the full answer.
     */
    String[] answers = new String[5];

    List<String> wordList2 = new ArrayList<>();

    /**
     * Tapping a character picks (int)(Math.random() * 4), 0 to 3, which matches the four lines in
     * each array.
     */
    String[] quoteLinesPrimary = new String[]{"زن زندگی فقط خودت", "عاشقتم زن! بخدا تکی", "تو برام قشنگ ترین زن دنیایی", "ای قرررربون تو برم! زن"};
    String[] quoteLinesSecondary = new String[]{"دوست دارم مرد رویاهام", "شوهر نمونه من عاشقتم", "عشقی عشق! مرد زندگیم", "مرسی هسی!زندگی من"};
    /**
     * Static, so it outlives this screen; every exit path sets it back to ROTATING so the next
     * GameScreen does not start in Win or Running.
     */
    static GameState state = GameState.ROTATING;
    /**
     * Set once in the constructor to a 10 by 440 logical strip at x 130, converted to device
     * pixels.
     */
    public static Rect bounds = new Rect(0, 0, 0, 0);

    /** Marker area at the top of the wheel; the word under it is the selected one. */
    public static Rect markerBounds = new Rect(0, 0, 0, 0);

    /**
     * Full answer of the word sprite that last crossed markerBounds; the letter tiles, hint slots
     * and result checks all read it.
     */
    String answerWord;

    /**
     * autoRun marks a spin started from the re-spin bubble, cleared marks a wheel still seeking
     * the restored word, spinning blocks the spin button, and finished is set by the back button.
     */
    boolean autoRun;
    boolean cleared;
    boolean spinning;
    boolean finished;
    /**
     * Chooses the feedback bubble: 1 length hint, 2 correct answer (also the green answer board),
     * 3 and 4 character quotes, 5 hidden word found, 6 warning; 0 shows nothing.
     */
    int countN;
    /**
     * Colour constants shared by the drawing methods; the argb ones are half-transparent black and
     * white used for shadows, the typed-word backdrop and the drag trail.
     */
    int brownColor = Color.rgb(125, 91, 50);

    int pinkColor = Color.rgb(255, 157, 157);
    int shadeColor = Color.argb(128, 0, 0, 0);

    int buttonShade = Color.argb(128, 255, 255, 255);

    int panelColor = Color.rgb(221, 208, 172);

    int redButtonColor = Color.rgb(251, 66, 66);

    int tanColor = Color.rgb(192, 156, 133);
    int yellowColor = Color.rgb(255, 246, 56);
    int amberColor = Color.rgb(253, 188, 48);

    int goldColor = Color.rgb(250, 215, 30);

    int amberColor2 = Color.rgb(210, 128, 30);

    /** Tutorial pointer positions, indexed by help step. */
    int[][] pointTable = null;

    /**
     * Both come from LevelSelectScreen when the screen is built and stay fixed for its lifetime.
     */
    int currentLevel;

    int currentChapter;

    /**
     * Snapshots of chapter and activeIndex taken right after loadState; a win later moves the
     * originals, so the result overlay and progress bar read these pre-win values.
     */
    int extraCount;
    int gridCol;

    /**
     * Width in logical pixels of the progress bar inside the drop-down indicator, fixed in the
     * constructor.
     */
    int barWidth;

    Transitioner fadeEffect;
    /**
     * Drives the feedback bubble's scale; each new message calls setRange(0, 0) on it, and
     * character taps are ignored while it is active.
     */
    ScaleAnimator helpBubble;
    ScaleAnimator hintIcon;
    ScaleAnimator bounceEffect;
    ScaleAnimator bonusIcon;
    TimedPlaylist introAnimation;
    TimedPlaylist rightLabel;
    TimedPlaylist tileHitAnimations;
    TimedPlaylist backdrop;
    Paint paint;
    String helpMessage;
    PathMover helpMover;

    String[] wordList;
    String[] secondaryParts;
    /**
     * Each chapter's section stands between two copies of its number, so a section holds no
     * digits. Entries are split by the Arabic comma; an entry is the answer, "+" and the extra
     * letters (3 to 7 tiles in all), and level n uses entries 5n to 5n+4: 50 entries for
     * chapter 0 and 100 for each later chapter up to lastChapter.
     */
    String wordTable = "0"
            + "کتاب+،دریا+،باران+،درخت+،ستاره+،"
            + "مادر+،پدر+ی،برادر+،خواهر+،ماهی+،"
            + "نمک+ا،سیب+ر،انار+ب،گربه+،موش+ر،"
            + "اسب+ت،شیر+ین،خانه+،مدرسه+،دوست+،"
            + "کوره+،جنگل+،پرنده+،قلم+ب،میز+ان،"
            + "صندلی+،پنجره+،چراغ+،ماشین+،آسمان+،"
            + "خورشید+،ابرو+،باد+ام،روز+،سبزه+،"
            + "قرمز+،بستنی+،شکلات+،عسل+ک،پنیر+،"
            + "چشمه+،گوشه+،لباس+،کفش+ی،کلاه+،"
            + "جوراب+،پیراهن+،رادیو+،تخته+،نقاشی+،"
            + "0\n"
            + "1"
            + "بازی+،توپ+،عروسک+،شتر+ی،فیلم+،"
            + "مرغابی+،خروس+،زنبور+،پروانه+،مورچه+،"
            + "نهنگ+،قورباغه+،روباه+،عقاب+،بیمار+،"
            + "دکتر+،پرستار+،مسافر+،هواپیما+،قطار+،"
            + "کشتی+،دوچرخه+،خیابان+،کوچه+،شهردار+،"
            + "روستا+،بازار+،مغازه+،معلم+،مداد+،"
            + "شاعر+،قصه+ر،چنگال+،لیوان+،فنجان+،"
            + "قوری+،سماور+،فرشته+،بالش+،دیوار+،"
            + "گلدان+،ریشه+،گیلاس+،انگور+،هندوانه+،"
            + "موز+ر،خیار+،کاهو+،برنج+،لوبیا+،"
            + "نخود+،کباب+،ماست+،شربت+،حلوا+،"
            + "شکار+،پدربزرگ+،خاله+،نوزاد+،کودک+،"
            + "پسر+،شوهر+،همسر+،خانواده+،عاشق+،"
            + "دلبر+،مهربان+،لبخند+،شادی+،تولد+،"
            + "سلام+،مهمان+،جمعه+،شنبه+،بهار+،"
            + "تابستان+،پاییز+،زمستان+،هفته+ر،دقیقه+،"
            + "دانشگاه+،آینه+،شانه+،سرباز+،زرافه+،"
            + "کشاورز+،راننده+،کوهنورد+،ورزش+،دونده+،"
            + "قهرمان+،سکه+ت،گنجشک+،طلا+ب،رودخانه+،"
            + "دریاچه+،جزیره+،زنجیر+،نردبان+،بخاری+،"
            + "1";
    // The second table is cut into chapters the same way.
    String words = wordTable;
    /**
     * Draws the tutorial card for the current help step (GameActivity.hitPoints 0 to 6): a shaded
     * frame, a tan panel, the step text or image and a red title tab, then the pointing hand at
     * helpMover's position. Text size starts at 60 scaled and step 0 sets it back to 60 after its
     * smaller body text.
     */
    private void drawHelpPanel(Graphics g) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(60 * scaleX);
        if (GameActivity.hitPoints == 0) {
            // The shade rectangle is 10 pixels larger on every side than the panel drawn over it,
            // which leaves a dark border.
            g.fillRoundRect(100, 735, 520, 390, 5, 5, shadeColor);

            g.fillRoundRect(110, 745, 500, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(50 * scaleX);
            g.drawMultilineText("مراد و زری خانوم بعد از 10 سال\n" + "بالاخره بهم رسیدن؛\n" + "این دو دلداده، دوست دارن خانواده\n" + "شلوغی داشته باشن؛\n" + "بریم که بهشون کمک کنیم!", 360, 850, paint);
            // The red tab straddles the panel's top edge: the panel starts at y 745 and the tab
            // spans 705 to 785.
            g.fillRoundRect(190, 705, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            paint.setTextSize(60 * scaleX);
            g.drawText("راهنمایی بازی", 360, 755, paint);
        } else if (GameActivity.hitPoints == 1) {
            g.fillRoundRect(100, 335, 520, 390, 5, 5, shadeColor);

            g.fillRoundRect(110, 345, 500, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawMultilineText("هر پنج کلمه داخل گردونه را\n" + "حدس بزنید و برنده شوید؛\n" + "دکمه «چرخش» را لمس کنید", 360, 480, paint);
            g.fillRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
        } else if (GameActivity.hitPoints == 2) {
            g.fillRoundRect(100, 335, 520, 650, 5, 5, shadeColor);

            g.fillRoundRect(110, 345, 500, 630, 5, 5, panelColor);
            g.drawPixmap(Assets.helpPanelImage, 155, 410);
            g.fillRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
        } else if (GameActivity.hitPoints == 3) {
            g.fillRoundRect(100, 335, 520, 390, 5, 5, shadeColor);
            g.fillRoundRect(110, 345, 500, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawMultilineText(helpMessage, 360, 480, paint);
            g.fillRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
        } else if (GameActivity.hitPoints == 4) {
            g.fillRoundRect(30, 335, 660, 390, 5, 5, shadeColor);
            g.fillRoundRect(40, 345, 640, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawMultilineText("هر وقت نتونستی کلمه رو حدس بزنی\n" + "میتونی دوباره گردونه رو بچرخونی\n" + "حالا دکمه «چرخش» را لمس کنید", 360, 480, paint);
            g.fillRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
            g.drawPixmap(Assets.bubbleImage, 0, 920);
        } else if (GameActivity.hitPoints == 5) {
            g.fillRoundRect(60, 335, 600, 390, 5, 5, shadeColor);

            g.fillRoundRect(70, 345, 580, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawMultilineText("اگر به کمک احتیاج داشتی میتونی\n" + "حروف کلمه رو مشاهده کنی؛\n" + "دکمه «یک حرف» رو لمس کن", 360, 480, paint);
            g.fillRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);

        } else if (GameActivity.hitPoints == 6) {
            g.fillRoundRect(70, 335, 580, 390, 5, 5, shadeColor);
            g.fillRoundRect(80, 345, 560, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawMultilineText("اگر به سکه بیشتری احتیاج داشتی\n" + "میتونی وارد فروشگاه بشی؛\n" + "دکمه «خرید» رو لمس کن", 360, 480, paint);
            g.fillRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);

        }
        // Step 5 uses the second hand image; every other step, including unknown ones, uses the
        // first.
        if (GameActivity.hitPoints == 5)
            g.drawPixmap(Assets.hand2Image, helpMover.getX(), helpMover.getY());
        else
            g.drawPixmap(Assets.handImage, helpMover.getX(), helpMover.getY());


    }

    /**
     * Handles the ROTATING state: when the wheel reports a stop it either spins again or selects
     * the word under the marker and moves to Running or a tutorial step, then updates the word
     * sprites, finds the one under markerBounds and handles the spin button.
     */
    private void handleInput(List<TouchEvent> events) {
        int j;
        int i;

        // This runs before the intersection loop below, so slotIndex and answerWord still hold
        // what the previous frame found under the marker.
        if (spinPhase == 2)
            if (slotStates[slotIndex] == 1 || !(lastIndex == 10 || slotIndex == lastIndex || !(cleared))
                    || slotIndex == lastIndex && autoRun) {
                // Spins again when the slot under the marker is already solved, when a restored
                // spin (cleared true) has not yet reached lastIndex, or when a re-spin lands on
                // the same word. Example: lastIndex 3 restored and the wheel stops on slot 1, so
                // it spins on; once it stops on slot 3 and that slot is unsolved, the else branch
                // selects it.
                spinPhase = 0;
                for (int k = 0; k < 5; k++) {
                    buttons.get(k).setBounce(10);
                }
                spinning = true;
            } else {
                // The word is accepted; the tutorial may interrupt here with step 2 or 3, or steps
                // 4, 5 and 6 once currentLevel (0-based) reaches 3, 5 and 7.
                spinPhase = 0;
                // Step 2 makes the pointer swing between (240, 750) and (340, 650) rather than bob
                // over a table point.
                if (GameActivity.hitPoints == 2) {
                    state = GameState.HELP;
                    helpMover.reset(240, 750, 340, 650, 5, 5);
                } else if (GameActivity.hitPoints == 3) {
                    state = GameState.HELP;
                    // Rebuilt here because the constructor only fills pointTable while the
                    // tutorial is unfinished; entry 3 puts the pointer at (560, 60).
                    pointTable = new int[][]{{300, 600}, {320, 960}, {240, 750}, {560, 60}, {20, 970}, {90, 1150}, {220, 60}};
                    helpMessage = "با پیدا کردن تعدادی کلمه\n" + " مخفی، سکه دریافت میکنید";
                    helpMover = new PathMover(320, 960);
                    // The pointer bobs between the table point and the same point 20 pixels
                    // higher, up to 1000 repeats.
                    helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1],
                            pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                    helpMover.setMaxRepeats(1000);
                }
                else if (GameActivity.hitPoints == 4 && currentLevel >= 3
                        || GameActivity.hitPoints == 5 && currentLevel >= 5
                        || GameActivity.hitPoints == 6 && currentLevel >= 7) {
                    // Same pointer setup for steps 4 to 6, each indexed by the current step.
                    state = GameState.HELP;
                    pointTable = new int[][]{{300, 600}, {320, 960}, {240, 750}, {560, 60}, {20, 970}, {90, 1150}, {220, 60}};
                    helpMover = new PathMover(320, 960);
                    helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1],
                            pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                    helpMover.setMaxRepeats(1000);

                } else
                    state = GameState.Running;

                // One scale animator per answer letter, indexed like answerWord; drawWordSlots
                // reads letterTiles.get(i) for every letter, so this list must match the selected
                // word's length.
                letterTiles = null;
                letterTiles = new ArrayList<ScaleAnimator>();
                for (int k = 0; k < answerWord.length(); k++) {
                    ScaleAnimator pulser2 = new ScaleAnimator(0.5f, 0.5f);
                    pulser2.setRange(0.0f, 0.8f);
                    letterTiles.add(pulser2);
                }
                cleared = false;
                spinning = false;
                autoRun = false;
                // Storing and saving the selected slot lets a reopened level spin back to this
                // same word.
                lastIndex = slotIndex;
                saveState();
            }

        // Only the first five sprites are words. If more than one overlaps the marker, the later
        // one in list order wins because each match overwrites the previous.
        for (i = 0; i < 5; i++) {
            FloatingSprite b = buttons.get(i);
            b.updatePosition();

            if (Rect.intersects(markerBounds, b.getBounds())) {

                answerWord = b.name.substring(0, b.name.length());
                slotIndex = b.index;
            }
        }
        // Entries from index 5 on are letter tiles and only sync to their word's position here.
        for (int k = 5; k < buttons.size(); k++) {
            FloatingSprite b = buttons.get(k);
            b.syncPosition();

        }
        j = events.size();
        for (i = 0; i < j; i++) {
            TouchEvent te = events.get(i);
            if (te.type == TouchEvent.TOUCH_UP) {
                // The spin button is only honoured while the wheel is still. The delay is
                // ((int)(random * 3) + 2) * 20, so 40, 60 or 80, given to all five word sprites.
                if (isTouchInRect(te, 250, 900, 200, 120) && !spinning) {
                    Assets.windSound.play(1);
                    feedback = "";
                    countN = 0;
                    spinning = true;
                    int delay = ((int) (Math.random() * 3.0) + 2) * 20;

                    for (int k = 0; k < 5; k++) {
                        buttons.get(k).setBounce(delay);
                    }
                } else {

                    // Any other release, including one during a spin, plays the wrong sound and
                    // shows a warning bubble.
                    Assets.wrongSound.play(1);
                    // While the wheel is spinning, the message asks the player to wait.
                    if (spinning)
                        feedback = "صبر کنید گردونه بایستد";
                    else
                        feedback = "دکمه چرخش رو لمس کن!";
                    countN = 6;
                    helpBubble.setRange(0, 0);
                }
                te.type = 4;
            }
        }
        // finished is set by onBackPressed; assets are released before the switch, so nothing of
        // this screen is used afterwards.
        if (finished) {
            releaseAssets();
            AssetLoadScreen.stage = 2;
            game.setScreen(new AssetLoadScreen(game));
            state = GameState.ROTATING;
        }
    }

    /**
     * Builds the level: reads the chosen level and chapter, restores saved values, derives the
     * progress bar and start angle, sets up the tutorial, cuts the chapter's words, creates the
     * five word sprites and their shuffled letter tiles, then the animations, paint and the
     * progress callback.
     */
    public GameScreen(Game appContext) {
        super(appContext);

        spinPhase = 0;
        spinOffset = 0;
        currentLevel = LevelSelectScreen.selectedLevel;
        currentChapter = LevelSelectScreen.selectedChapter;


        // Levels 6 and 14 pay 15 coins per first win, use the other particle image and skip the
        // fire and cat animations.
        if (currentLevel == 6 || currentLevel == 14) {
            wordsPerLevel = 5;
            bonusPerWin = 15;
            background = Assets.ghlbIcon;
        }
        // Must run before anything that reads lastIndex, chapter, activeIndex, slotStates or
        // timeLimit, since it overwrites all of them.
        loadState();
        extraCount = chapter;
        gridCol = activeIndex;
        if (extraCount == 0) {
            barWidth = 48 * gridCol;
        } else {
            // Chapter 0 gives 48 per level. Otherwise (int)(e / 2.1) * 2 makes the first factor 0
            // for odd chapters and 1 for even ones: chapter 3, level 4 gives (3 - 2 - 1) * 20 + 4
            // = 4, so 48; chapter 2, level 3 gives (20 + 3) * 12 = 276.
            barWidth = ((extraCount - (int) (extraCount / 2.1) * 2 - 1) * 20 + gridCol) * 12;
        }


        // Start angle from the restored slot: lastIndex 4 gives -1 * (4 - 5) * 450 = 450,
        // lastIndex 2 gives -900, and 10 (nothing selected) picks one of -900, -450, 0, 450 or 900
        // at random.
        if (lastIndex == 4)
            spinOffset = -1 * (lastIndex - 5) * 450;
        else if (lastIndex != 10)
            spinOffset = lastIndex * -1 * 450;
        else {
            spinOffset = ((int) (Math.random() * 5.0) - 2) * 450;
        }

        // The tutorial runs until step 6 is passed; steps 0 and 1 open straight in HELP.
        if (GameActivity.hitPoints < 6) {
            if (GameActivity.hitPoints == 0 || GameActivity.hitPoints == 1) {
                state = GameState.HELP;
                {
                    spinOffset = -450;
                }
            }
            // Pointer targets per help step; steps 5 and 6 here differ from the table rebuilt in
            // handleInput, which uses (90, 1150) and (220, 60).
            pointTable = new int[][]{{300, 600}, {320, 960}, {240, 750}, {560, 60}, {20, 970}, {20, 1150}, {200, 30}};

            helpMessage = "با پیدا کردن تعدادی کلمه\n مخفی، سکه دریافت میکنید";
            helpMover = new PathMover(320, 960);
            helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1],
                    pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
            helpMover.setMaxRepeats(1000);
        }
        // These two rectangles are in device pixels, unlike the logical coordinates used for
        // drawing and touches; the marker is a 10 by 10 logical square at (355, 740).
        bounds.set((int) (130 * scaleX), (int) (740 * scaleY), (int) (140 * scaleX), (int) (1180 * scaleY));
        markerBounds.set((int) (355 * scaleX), (int) (740 * scaleY), (int) (365 * scaleX), (int) (750 * scaleY));
        System.out.println("berforKlme" + lastIndex);
        // The chapter's section of the word table is enclosed by its number.
        wordTable = wordTable.substring(wordTable.indexOf("" + currentChapter) + (currentChapter / 10 + 1));
        // The first search skips the opening number (currentChapter / 10 + 1 digits, so 1 for
        // chapters 0 to 9 and 2 for 10 to 99) and this one cuts at the closing number. Chapter 1:
        // text after the first "1" up to the next "1".
        wordTable = wordTable.substring(0, wordTable.indexOf("" + currentChapter));
        // String.split drops trailing empty strings, so the comma before the closing number adds
        // no empty entry.
        wordList = wordTable.split("،");
        for (int k = 0; k < 5; k++) {
            // For an entry "abc+d", group is "abc" (the answer) and number is "abcd" (every tile
            // letter); an entry with no extra letters gives the same text twice.
            String number = wordList[(currentLevel * 5) + k].replace("+", "");
            String group = wordList[(currentLevel * 5) + k].substring(0, wordList[(currentLevel * 5) + k].indexOf("+"));
            // Later code reads the answer back from b.name and shuffles b.levelTitle into tiles.
            FloatingSprite bubble = new FloatingSprite(k, group, number);
            buttons.add(bubble);
            // A restored selection makes every word sprite bounce and sets cleared and spinning,
            // so handleInput keeps the wheel turning until the saved slot is under the marker.
            if (lastIndex != 10) {
                bubble.setBounce(10);
                cleared = true;
                spinning = true;
            }
        }
        // Tiles are appended after the five words, which is why every tile loop starts at index 5;
        // each tile keeps its word index k, its position n2 and the count n.
        for (int k = 0; k < 5; k++) {
            FloatingSprite b = buttons.get(k);
            String shuffled = shuffle(b.levelTitle);
            int n = shuffled.length();
            for (int n2 = 0; n2 < n; n2++) {
                FloatingSprite lt = new FloatingSprite(b.getX(), n, k, n2, String.valueOf(shuffled.charAt(n2)));
                buttons.add(lt);
            }
        }
        // words was initialized from the full table before wordTable was cut, so the same slicing
        // works on it.
        words = words.substring(words.indexOf("" + currentChapter) + (currentChapter / 10 + 1));
        words = words.substring(0, words.indexOf("" + currentChapter));
        secondaryParts = words.split("،");

        // The drop-down bar slides from y -135 to 0; update() calls switchTarget on it each frame
        // and drawProgress draws it while it moves.
        indicator = new PathMover(0, -135);
        indicator.reset(0, -135, 0, 0, 0, 5);
        // The result button rises from y 1280 to 800; a chapter end changes the target to 920.
        continueButton = new PathMover(200, 1280, 200, 800, 0, 20);
        fadeEffect = new Transitioner(0);
        fadeEffect.setMaxSteps(3);
        helpBubble = new ScaleAnimator(0.0f, 0.0f);
        hintIcon = new ScaleAnimator(0.0f, 0.0f);
        bounceEffect = new ScaleAnimator(1.0f, 1.0f);
        bounceEffect.setMaxCycles(4);
        bonusIcon = new ScaleAnimator(0.9f, 1.0f);
        bonusIcon.setMaxCycles(3);
        // Each character loop shows a long first frame and a short second one: 450 then 40, and
        // 500 then 60.
        introAnimation = new TimedPlaylist();
        introAnimation.addFrame(Assets.mardPelk1Image, 450);
        introAnimation.addFrame(Assets.mardPelk2Image, 40);
        rightLabel = new TimedPlaylist();
        rightLabel.addFrame(Assets.zanPelk1Image, 500);
        rightLabel.addFrame(Assets.zanPelk2Image, 60);
        // These two playlists exist only outside levels 6 and 14, and update() and present() test
        // the same condition before touching them.
        if (currentLevel != 6 && currentLevel != 14) {
            tileHitAnimations = new TimedPlaylist();
            tileHitAnimations.addFrame(Assets.fireFrame0, 40);
            tileHitAnimations.addFrame(Assets.fireFrame1, 40);
            tileHitAnimations.addFrame(Assets.fireFrame2, 40);
            tileHitAnimations.addFrame(Assets.fireFrame3, 40);
            tileHitAnimations.addFrame(Assets.fireFrame4, 40);
            tileHitAnimations.addFrame(Assets.fireFrame5, 40);
            backdrop = new TimedPlaylist();
            backdrop.addFrame(Assets.catFrame0, 40);
            backdrop.addFrame(Assets.catFrame1, 40);
            backdrop.addFrame(Assets.catFrame2, 40);
            backdrop.addFrame(Assets.catFrame3, 40);
            backdrop.addFrame(Assets.catFrame4, 40);
            backdrop.addFrame(Assets.catFrame5, 40);
            backdrop.addFrame(Assets.catFrame6, 40);
            backdrop.addFrame(Assets.catFrame7, 40);
            backdrop.addFrame(Assets.catFrame8, 40);
            backdrop.addFrame(Assets.catFrame9, 40);
            backdrop.addFrame(Assets.catFrame10, 40);

        }
        // One Paint is shared by all drawing; each method sets the size, colour or alignment it
        // needs before drawing.
        paint = new Paint();
        paint.setTextSize(50 * scaleX);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Assets.typeface);
        // Fires the progress callback for new players. Example: adsShown 0, adsCompleted 0,
        // chapter 2, level 6 meets the first clause; adsShown 3, adsCompleted 1, chapter 4, level
        // 5 meets the second.
        if (adsShown == 0 && adsCompleted == 0 && extraCount >= 1 && extraCount <= 3 && gridCol > 5
                || adsShown < 5 && adsCompleted <= 1 && extraCount > 3 && gridCol > 4) {
            appContext.onProgressMilestone();
        }
    }

    /**
     * 0 plain level end, 1 chapter-end panel, 2 level end with the bonus badge; set only by a
     * first-time win.
     */
    int endPanel;
    /**
     * Frames spent in Win; handleWinInput uses 80 as the switch from the short celebration to the
     * result panel.
     */
    int frameCounter;
    SQLiteDatabase database;
    /**
     * Picks the particle look and motion: 1 decelerating heart icon, 2 the second icon, 0 the
     * coin-style bubble that accelerates.
     */
    int countO;
    /**
     * Running frames counted since the screen opened; frame 500 shows the hint notification, every
     * 400th flashes the alert and every 700th pulses the bonus icon.
     */
    int bonusCount;
    /**
     * Number shown on the result panel; it counts up by one every fourth frame to its target.
     */
    int bonusCounter;
    /**
     * Line segments between picked tiles; score counts picked tiles, so the open segment is always
     * lines.get(score - 1).
     */
    private ArrayList<TrailSegment> lines;
    boolean helpShown;
    /**
     * Grows by 20 per Win frame after frame 80 until it reaches 720, two full turns in 36 frames.
     */
    float panelRotation;
    int offsetY;
    int score;
    /**
     * Indices 0 to 4 are the word sprites in slot order; later entries are letter tiles.
     */
    private ArrayList<FloatingSprite> buttons = new ArrayList<>();
    /**
     * Short-lived particles; every loop that removes one steps its index back so the next entry is
     * not skipped.
     */
    private ArrayList<Mover> bubbles = new ArrayList<>();
    /**
     * One animator per letter of the selected answer, rebuilt each time a word is selected.
     */
    private ArrayList<ScaleAnimator> letterTiles = new ArrayList<>();
    PathMover continueButton;

    /**
     * Handles the Running state: timers and periodic alerts, the drag that spells a word across
     * tiles, judging the word on release, and taps on the screen's buttons when no tile was
     * picked.
     */
    private void updateFrame(List<TouchEvent> events, float delta) {
        fadeEffect.update(17, true, true);
        bonusIcon.update(0.02f, false, true);
        bonusCount++;

        // The countdown drops 30 ms per frame whatever delta is; the sound plays on the frame it
        // lands exactly on 30, which a multiple of 30 such as 1,800,000 always reaches.
        if (timeLimit > 0) {
            timeLimit -= 30;
        }
        if (timeLimit == 30) {
            Assets.helpSound.play(1f);
        }

        // Frame 500 shows the hint notification only for players below 120 coins, the price of one
        // letter.
        if (bonusCount == 500 && GameActivity.coins < 120) {
            helpShown = true;
            hintIcon.setRange(0f, 0f);
            Assets.alertSound.play(1f);
        }

        if ((bonusCount % 400) == 0) {
            fadeEffect.setRange(0, 255);
            Assets.alertSound.play(1f);
        }

        if ((bonusCount % 700) == 0) {
            bonusIcon.setRange(0.9f, 1f);
        }

        // Only tiles of the selected word sway.
        for (int i = 5; i < buttons.size(); i++) {
            FloatingSprite btn = buttons.get(i);
            if (btn.index == slotIndex) {
                btn.updateSway();
            }
        }

        // A particle stays while y is above its duration value and x is above 50; otherwise it is
        // removed and the index stepped back.
        if (bubbles.size() > 0) {
            for (int i = 0; i < bubbles.size(); i++) {
                Mover m = bubbles.get(i);
                if (m.y > m.duration && m.x > 50) {
                    if (countO == 1) {
                        m.decelerate();
                    } else {
                        m.accelerate();
                    }
                } else {
                    bubbles.remove(i--);
                }
            }
        }

        // Each active letter animator pulses with an offset of i * 5, which staggers the tiles.
        if (letterTiles.size() > 0) {
            for (int i = 0; i < letterTiles.size(); i++) {
                ScaleAnimator sp = letterTiles.get(i);
                if (sp.active) {
                    sp.pulse(i * 5, 3, 0.1f);
                }
            }
        }

        int eventCount = events.size();
        for (int idx = 0; idx < eventCount; idx++) {
            TouchEvent evt = events.get(idx);

            // A press on an unpicked tile of the selected word starts a fresh trail at the tile
            // centre (tiles are 86 pixels, so +43).
            if (evt.type == TouchEvent.TOUCH_DOWN) {
                for (int j = 5; j < buttons.size(); j++) {
                    FloatingSprite btn = buttons.get(j);
                    if (isTouchInRect(evt, btn.getX(), btn.getY(), 86, 86) && !btn.isSelected() && btn.index == slotIndex) {
                        Assets.letterSound.play(1f);
                        btn.setSelected(true);
                        hintText = new StringBuilder(String.valueOf(hintText)).append(btn.getLabel()).toString();
                        System.out.println("touch..................");
                        lines = new ArrayList<>();
                        lines.add(new TrailSegment(btn.getX() + 43, btn.getY() + 43, btn.getX() + 43, btn.getY() + 43));
                        score++;
                    }
                }
            }

            // Dragging onto a new tile closes the open segment at that tile's centre and opens the
            // next one; a drag that never pressed a tile starts the trail here.
            if (evt.type == TouchEvent.TOUCH_DRAGGED) {
                for (int j = 5; j < buttons.size(); j++) {
                    FloatingSprite btn = buttons.get(j);
                    if (isTouchInRect(evt, btn.getX(), btn.getY(), 86, 86) && !btn.isSelected() && btn.index == slotIndex) {
                        Assets.letterSound.play(1f);
                        btn.setSelected(true);
                        hintText = new StringBuilder(String.valueOf(hintText)).append(btn.getLabel()).toString();
                        System.out.println("touch..................");
                        if (lines == null) {
                            lines = new ArrayList<>();
                            lines.add(new TrailSegment(btn.getX() + 43, btn.getY() + 43, btn.getX() + 43, btn.getY() + 43));
                            score++;
                        } else {
                            lines.get(score - 1).setEnd(btn.getX() + 43, btn.getY() + 43);
                            lines.add(new TrailSegment(btn.getX() + 43, btn.getY() + 43, btn.getX() + 43, btn.getY() + 43));
                            score++;
                        }
                    }
                }
                // Inside the wheel area the open segment's end follows the finger.
                if (lines != null && isTouchInRect(evt, 135, 740, 450, 440)) {
                    lines.get(score - 1).setEnd(evt.x, evt.y);
                }
            }

            // Release unpicks every tile, so the next drag can use them again.
            if (evt.type == TouchEvent.TOUCH_UP) {
                for (int j = 5; j < buttons.size(); j++) {
                    FloatingSprite btn = buttons.get(j);
                    btn.setSelected(false);
                }

                // score is 0 when no tile was picked, so the release is treated as a tap on the
                // buttons below.
                if (score != 0) {
                    System.out.println("correct   " + answerWord + " type  " + hintText);
                    if (answerWord.equals(hintText)) {
                        Assets.alertSound.play(1f);
                        feedback = "\u0622\u0641\u0631\u06cc\u0646 \u062f\u0631\u0633\u062a\u0647 ...";
                        // Storing the full answer makes answers[slotIndex] as long as the word,
                        // which stops further hint purchases.
                        answers[slotIndex] = answerWord;
                        countN = 2;
                        helpBubble.setRange(0f, 0f);
                        // 10 means no word selected, so the wheel is not steered back here and a
                        // reopened level starts at a random angle.
                        lastIndex = 10;
                        slotStates[slotIndex] = 1;

                        // An expired countdown is refilled by a correct word, but only to 999990, a
                        // multiple of the 30 taken per frame, so the time-up sound still plays.
                        if (timeLimit <= 30) {
                            timeLimit = 999990;
                            saveTimer();
                        }

                        int correctCount = 0;
                        for (int k = 0; k < slotStates.length; k++) {
                            if (slotStates[k] == 1) {
                                correctCount++;
                            }
                        }

                        // All words solved: the timer is reset and saved, Win begins and five
                        // particles are spawned; jitter is (int)(random * 21) * 5 - 10, so -10 to
                        // 90 in steps of 5.
                        if (correctCount == wordsPerLevel) {
                            timeLimit = 1800000;
                            saveTimer();
                            state = GameState.Win;
                            Assets.gameMusic.stop();
                            bonusIcon.setRange(0.9f, 1f);
                            bonusIcon.setMaxCycles(2);

                            for (int k = 0; k < 5; k++) {
                                int jitter = (int) (Math.random() * 21) * 5 - 10;
                                Mover mv = new Mover(this, jitter + 400, k * 2 + 570, k * 2 + 10, 1, -10, 200);
                                bubbles.add(mv);
                            }

                            // A win counts as first only on the newest unlocked level. With 50
                            // entries chapter 0 has 10 levels, so the win that lifts activeIndex
                            // to 10 ends the chapter.
                            if (currentChapter >= chapter && currentLevel >= activeIndex) {
                                System.out.println("winFirstTime");
                                GameActivity.coins += bonusPerWin;
                                activeIndex++;
                                if (activeIndex >= wordList.length / 5) {
                                    System.out.println("winFirstTime===FaslEnd");
                                    // Even chapters show the chapter-end overlay (endPanel 1); odd
                                    // chapters pay 10 more coins and show the level-end overlay
                                    // with the bonus badge (endPanel 2).
                                    if (chapter % 2 == 0) {
                                        System.out.println("winFirstTime===FaslEnd===Roozname");
                                        Assets.win2Music.play();
                                        endPanel = 1;
                                        continueButton.setTargetY(920);
                                    } else {
                                        System.out.println("winFirstTime===FaslEnd===NotRoozname");
                                        Assets.levelEndMusic.play();
                                        endPanel = 2;
                                        GameActivity.coins += 10;
                                    }
                                    // The next chapter opens at level 0.
                                    chapter++;
                                    activeIndex = 0;
                                } else {
                                    System.out.println("winFirstTime===LvlEnd");
                                    Assets.levelEndMusic.play();
                                }
                            } else {
                                System.out.println("winSecondTime");
                                Assets.levelEndMusic.play();
                            }
                        } else {
                            state = GameState.ROTATING;
                        }

                        // clearSavedState follows saveState and removes this level's per-level
                        // keys; it also sets exiting so pause() does not write them back.
                        saveState();
                        if (correctCount == wordsPerLevel) {
                            clearSavedState();
                        }
                    } else {
                        System.out.println("lenght   " + hintText.length() + " ?  " + answerWord.length());
                        // A wrong word of three or more letters is looked up in Words, where
                        // column 0 holds the word and column 1 its state; 0 means not yet found.
                        if (hintText.length() >= 3) {
                            Cursor cur = database.rawQuery("select * from Words where Word=?", new String[]{hintText});
                            if (cur == null) {
                                Assets.wrongSound.play(1f);
                            } else if (cur.moveToFirst()) {
                                int wordState = Integer.valueOf(cur.getString(1));
                                // A new hidden word gives a counter point, particles and the
                                // hidden-word bubble, then the row is marked as found.
                                if (wordState == 0) {
                                    Assets.hiddenWordSound.play(1f);
                                    feedback = "\u06cc\u06a9 \u06a9\u0644\u0645\u0647 \u0645\u062e\u0641\u06cc \u067e\u06cc\u062f\u0627 \u0634\u062f: "
                                            + cur.getString(0);
                                    countN = 5;
                                    helpBubble.setRange(0f, 0f);
                                    bounceEffect.setRange(1f, 1.1f);
                                    countO = 1;
                                    hiddenWordsFound++;
                                    saveState();

                                    for (int k = 0; k < 5; k++) {
                                        int jitter = (int) (Math.random() * 21) * 5 - 10;
                                        Mover mv = new Mover(this, jitter + 340, k * 2 + 650, k * 2, 10, -20, 30);
                                        bubbles.add(mv);
                                    }

                                    // The update runs once the returned cursor is moved.
                                    cur.close();
                                    cur = database.rawQuery("UPDATE Words SET state = 1 WHERE Word = ?", new String[]{hintText});
                                    if (cur != null) {
                                        cur.moveToFirst();
                                    }
                                } else {
                                    Assets.wrongSound.play(1f);
                                    feedback = "\u0642\u0628\u0644\u0627 \u0627\u06cc\u0646 \u06a9\u0644\u0645\u0647 \u0631\u0648 \u067e\u06cc\u062f\u0627 \u06a9\u0631\u062f\u06cc";
                                    countN = 6;
                                    helpBubble.setRange(0f, 0f);
                                }
                                cur.close();
                            } else {
                                // Not in the table: a different length shows the length hint, the
                                // same length only the wrong sound.
                                if (hintText.length() != answerWord.length()) {
                                    feedback = "\u062c\u0648\u0627\u0628 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a"
                                            + answerWord.length() + "\u062d\u0631\u0641\u06cc \u0647\u0633\u062a";
                                    countN = 1;
                                    helpBubble.setRange(0f, 0f);
                                }
                                Assets.wrongSound.play(1f);
                                cur.close();
                            }
                        } else {
                            feedback = "\u062c\u0648\u0627\u0628 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a" + answerWord.length()
                                    + "\u062d\u0631\u0641\u06cc \u0647\u0633\u062a";
                            countN = 1;
                            helpBubble.setRange(0f, 0f);
                            Assets.wrongSound.play(1f);
                        }
                    }
                    // The drag is reset whatever the outcome.
                    lines = null;
                    score = 0;
                    hintText = "";
                } else {
                    // Re-spin bubble: allowed while fewer than four words are solved; it also
                    // refills an expired timer to 1,800,000.
                    if (isTouchInRect(evt, 0, 920, 150, 110)) {
                        markedCount = 0;
                        for (int k = 0; k < 5; k++) {
                            if (slotStates[k] == 1) {
                                markedCount++;
                            }
                        }
                        if (markedCount < 4) {
                            Assets.windSound.play(1f);
                            spinning = true;
                            autoRun = true;
                            state = GameState.ROTATING;
                            saveState();
                            if (timeLimit <= 30) {
                                timeLimit = 1800000;
                                saveTimer();
                            }
                            feedback = "";
                            countN = 0;
                            int shuffleOffset = ((int) (Math.random() * 3) + 2) * 20;
                            for (int k = 0; k < 5; k++) {
                                FloatingSprite btn = buttons.get(k);
                                btn.setBounce(shuffleOffset);
                            }
                        }
                    }

                    if (isTouchInRect(evt, 10, 1190, 200, 70)) {
                        // answers[slotIndex] must already hold a string here. Each purchase
                        // costs 120 coins and reveals one more leading letter of answerWord, until
                        // it is fully shown.
                        if (answers[slotIndex].length() < answerWord.length() && GameActivity.coins >= 120) {
                            // Example: with 250 coins and two letters shown, answers[slotIndex]
                            // becomes the first three letters and 130 coins remain.
                            Assets.typeSound.play(1f);
                            int charIndex = answers[slotIndex].length();
                            answers[slotIndex] = answerWord.substring(0, charIndex + 1);
                            GameActivity.coins -= 120;
                            saveState();
                        } else if (GameActivity.coins < 120) {
                            Assets.wrongSound.play(1f);
                            feedback = "\u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0646\u062f\u0627\u0631\u06cc";
                            countN = 6;
                            helpBubble.setRange(0f, 0f);
                        }
                    }
                    // Middle bottom button opens link 0; right bottom button shares a fixed
                    // message.
                    if (isTouchInRect(evt, 250, 1190, 200, 70)) {
                        Assets.clickSound.play(1f);
                        game.openLink(0);
                    }
                    if (isTouchInRect(evt, 490, 1190, 200, 70)) {
                        Assets.shareSound.play(1f);
                        String msg = "\u0633\u0644\u0627\u0645 \u0645\u0646 \u062a\u0648\u06cc \u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u0627\u0632 \u0628\u0627\u0632\u06cc \u06af\u06cc\u0631 \u06a9\u0631\u062f\u0645\u060c \u0628\u0628\u06cc\u0646 \u0645\u06cc\u062a\u0648\u0646\u06cc \u06a9\u0645\u06a9\u0645 \u06a9\u0646\u06cc\u061f \u0644\u06cc\u0646\u06a9 \u0628\u0627\u0632\u06cc \u0631\u0648 \u0647\u0645 \u0628\u0631\u0627\u062a \u0645\u06cc\u0641\u0631\u0633\u062a\u0645 \u062d\u062a\u0645\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0634 \u06a9\u0646\u06cc";
                        game.share(msg);
                    }
                    // The coin button, and the notification below it while it pulses, both release
                    // assets and open stage 5 of AssetLoadScreen with DialogScreen.option 0.
                    if (isTouchInRect(evt, 10, 10, 260, 70)) {
                        Assets.clickSound.play(1f);
                        releaseAssets();
                        DialogScreen.option = 0;
                        AssetLoadScreen.stage = 5;
                        game.setScreen(new AssetLoadScreen(game));
                    }
                    if (isTouchInRect(evt, 0, 92, 300, 80) && helpShown && hintIcon.active) {
                        Assets.clickSound.play(1f);
                        releaseAssets();
                        DialogScreen.option = 0;
                        AssetLoadScreen.stage = 5;
                        game.setScreen(new AssetLoadScreen(game));
                    }
                    // Tapping either character shows one of its four lines and sends particles
                    // from its side, ignored while a bubble is still active.
                    if (isTouchInRect(evt, 110, 470, 160, 180) && !helpBubble.active) {
                        Assets.characterSound.play(1f);
                        int quoteIndex = (int) (Math.random() * 4);
                        feedback = quoteLinesPrimary[quoteIndex];
                        countN = 4;
                        helpBubble.setRange(0f, 0f);
                        countO = 2;
                        for (int k = 0; k < 5; k++) {
                            int jitter = (int) (Math.random() * 21) * 5 - 10;
                            Mover mv = new Mover(this, jitter + 400, k * 2 + 570, k * 2 + 30, 1, -10, 200);
                            bubbles.add(mv);
                        }
                    }
                    if (isTouchInRect(evt, 360, 470, 160, 180) && !helpBubble.active) {
                        Assets.characterSound.play(1f);
                        int quoteIndex = (int) (Math.random() * 4);
                        feedback = quoteLinesSecondary[quoteIndex];
                        countN = 3;
                        helpBubble.setRange(0f, 0f);
                        countO = 2;
                        for (int k = 0; k < 5; k++) {
                            int jitter = (int) (Math.random() * 21) * 5 - 10;
                            Mover mv = new Mover(this, jitter + 140, k * 2 + 570, k * 2 + 30, 1, -10, 200);
                            bubbles.add(mv);
                        }
                    }
                    // Claiming the reward spends coinCost hidden words for 10 coins. Example: 7
                    // found with cost 5 leaves 2, the cost becomes 10, and ten particles fly
                    // toward the counter.
                    if (isTouchInRect(evt, 450, 230, 200, 90) && hiddenWordsFound >= coinCost) {
                        Assets.rewardSound.play(1f);
                        hiddenWordsFound -= coinCost;
                        if (coinCost < 50) {
                            coinCost += 5;
                        }
                        GameActivity.coins += 10;
                        bounceEffect.setRange(1.2f, 1.3f);
                        countO = 0;
                        saveState();
                        for (int k = 0; k < 10; k++) {
                            int jitter = (int) (Math.random() * 11) * 5 - 5;
                            Mover mv = new Mover(this, jitter + 590, k * 2 + 90, k * 2, -10, -1, 20);
                            bubbles.add(mv);
                        }
                    }
                    evt.type = 4;
                }
            }
        }

        // Same back-button exit as in handleInput.
        if (finished) {
            releaseAssets();
            AssetLoadScreen.stage = 2;
            game.setScreen(new AssetLoadScreen(game));
            state = GameState.ROTATING;
        }
    }

    // True when the touch lies strictly inside the given rectangle.
    private boolean isTouchInRect(TouchEvent evt, int x, int y, int width, int height) {
        // Both edges are excluded: x 250 with width 200 accepts 251 to 448, since 449 fails the
        // strict test against 450 - 1.
        return evt.x > x && evt.x < (x + width) - 1 && evt.y > y && evt.y < (y + height) - 1;
    }

    /**
     * Encodes the string's bytes in the platform's default charset; saveTimer and saveState store
     * numbers this way and loadState reverses it with decodeBase64.
     */
    public static String encodeBase64(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    /**
     * Draws the Win overlay: before frame 80 only the celebration particles, afterwards a darkened
     * screen with the chapter-end or level-end panel, the coin amount and the continue buttons.
     */
    private void drawResultOverlay(Graphics g) {
        if (frameCounter >= 80) {
            g.clear(200, 0, 0, 0);
            paint.setTextSize(75.0f * scaleX);
            // endPanel 1 selects the chapter-end panel; 0 and 2 share the level-end panel, with 2
            // adding the bonus badge.
            if (endPanel != 0 && endPanel != 2) {
                // The chapter-end image and its text turn by panelRotation around (360, 660).
                paint.setColor(Color.DKGRAY);
                g.drawRotatedPixmap(panelRotation, 360, 660, Assets.chapterEndImage, 40, 325);
                // A first-time win is recognised from the pre-win snapshots, since chapter and
                // activeIndex have already moved on; other wins show 0.
                if (currentChapter >= extraCount && currentLevel >= gridCol) {
                    g.drawRotatedText(panelRotation, 360, 660, "+10", 180, 760, paint);
                } else {
                    g.drawRotatedText(panelRotation, 360, 660, "0", 180, 760, paint);
                }
                paint.setColor(Color.WHITE);
                paint.setTextSize(40.0f * scaleX);
                g.drawPixmap(Assets.buttonImage, continueButton.getX(), continueButton.getY());
                g.drawText("\u0645\u0634\u0627\u0647\u062f\u0647 \u0628\u0686\u0647", continueButton.getX() + 235, continueButton.getY() + 50, paint);
            } else {
                if (bonusIcon.active) {
                    g.drawScaledPixmap(360, 565, bonusIcon.value, bonusIcon.value, Assets.levelEndImage, 0, 250);
                } else {
                    g.drawPixmap(Assets.levelEndImage, 0, 250);
                }
                g.drawPixmap(Assets.buttonImage, continueButton.getX(), continueButton.getY());
                if (currentChapter >= extraCount && currentLevel >= gridCol) {
                    // The chapter's last level counts up to 20, other levels to bonusPerWin.
                    // Starting at frame 80, 10 is reached on frame 116.
                    if (currentLevel + 1 >= wordList.length / 5) {
                        paint.setColor(Color.WHITE);
                        if ((frameCounter % 4) == 0 && bonusCounter < 20) {
                            bonusCounter++;
                        }
                        g.drawText("+" + bonusCounter, 340, 750, paint);
                        paint.setTextSize(50.0f * scaleX);
                        g.drawText("\u0641\u0647\u0631\u0633\u062a", continueButton.getX() + 235, continueButton.getY() + 50, paint);
                        g.drawText("\u067e\u0627\u06cc\u0627\u0646 \u0641\u0635\u0644", 350, 502, paint);
                    } else {
                        paint.setColor(Color.WHITE);
                        if ((frameCounter % 4) == 0 && bonusCounter < bonusPerWin) {
                            bonusCounter++;
                        }
                        g.drawText("+" + bonusCounter, 340, 750, paint);
                        paint.setTextSize(50.0f * scaleX);
                        g.drawText("\u0628\u0639\u062f\u06cc", continueButton.getX() + 235, continueButton.getY() + 50, paint);
                        g.drawText("\u067e\u0627\u06cc\u0627\u0646 \u0645\u0631\u062d\u0644\u0647", 350, 502, paint);
                    }
                    if (bubbles.size() > 0 && countO == 0) {
                        for (int k = 0; k < bubbles.size(); k++) {
                            Mover m = bubbles.get(k);
                            g.drawPixmap(Assets.bubbleLeft, m.x, m.y);
                        }
                    }
                } else {
                    g.drawText("0", 350, 750, paint);
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(50.0f * scaleX);
                    g.drawText("\u0628\u0639\u062f\u06cc", continueButton.getX() + 235, continueButton.getY() + 50, paint);
                    g.drawText("\u067e\u0627\u06cc\u0627\u0646 \u0645\u0631\u062d\u0644\u0647", 350, 502, paint);
                }
                // The bonus badge marks an odd chapter's end, which paid 10 extra coins.
                if (endPanel == 2) {
                    g.drawPixmap(Assets.chmDoon2, 250, 245);
                }
            }
            // Rising particles of the second wave use the level's background pixmap.
            if (bubbles.size() > 0 && countO == 1) {
                for (int k = 0; k < bubbles.size(); k++) {
                    Mover m = bubbles.get(k);
                    g.drawPixmap(background, m.x, m.y);
                }
            }
        } else if (bubbles.size() > 0) {
            // A particle appears once its frame count reaches its delay, which staggers the five.
            for (int k = 0; k < bubbles.size(); k++) {
                Mover m = bubbles.get(k);
                if (m.frameCount >= m.delay) {
                    g.drawPixmap(Assets.ghlbIcon2, m.x, m.y);
                }
            }
        }
    }

    /**
     * Handles the dialog buttons; they return to Running or, in mode 2, open the shop.
     */
    private void handleDialogTouch(List<TouchEvent> events) {
        int eventCount = events.size();
        for (int idx = 0; idx < eventCount; idx++) {
            TouchEvent evt = events.get(idx);
            if (evt.type == TouchEvent.TOUCH_UP) {
                if (isTouchInRect(evt, 295, 670, 130, 70) && (dialogMode == 1 || dialogMode == 4)) {
                    state = GameState.Running;
                }
                if (isTouchInRect(evt, 375, 670, 130, 70) && dialogMode == 2) {
                    releaseAssets();
                    DialogScreen.option = 0;
                    AssetLoadScreen.stage = 5;
                    game.setScreen(new AssetLoadScreen(game));
                    // Returning after the switch keeps the loop away from the released fields.
                    return;
                }
                if (isTouchInRect(evt, 185, 670, 130, 70) && dialogMode == 2) {
                    state = GameState.Running;
                }
            }
        }
    }

    public static String decodeBase64(String input) {
        // The default mode accepts the line breaks that encodeBase64 produces.
        return new String(Base64.decode(input, Base64.DEFAULT));
    }

    /**
     * Draws the dialog: dims the screen, a full-width 720 by 350 box with a 10 pixel black border,
     * the message and one or two buttons by dialogMode.
     */
    private void drawDialog(Graphics g) {
        g.clear(155, 0, 0, 0);
        int boxHeight = 350;
        int boxWidth = 720;
        int boxY = 425;
        int boxX = 0;
        g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 5, 5, Color.BLACK);
        g.fillRoundRect(boxX + 10, boxY + 10, boxWidth - 20, boxHeight - 20, 5, 5, panelColor);
        g.drawPixmap(Assets.dialogImage, 210, 285);
        paint.setTextSize(50.0f * scaleX);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);

        if (dialogMode == 4) {
            g.fillRoundRect(195, 485, 320, 50, 5, 5, buttonShade);
        }

        g.drawMultilineText(dialogMessage, 360, 525, paint);

        if (dialogMode == 1 || dialogMode == 4) {
            g.drawPixmap(Assets.dialogButtonImage, 265, 675);
            g.drawText("\u062e\u0628", 360, 710, paint);
        }
        if (dialogMode == 2) {
            g.drawPixmap(Assets.dialogButtonImage, 155, 675);
            g.drawText("\u062e\u0628", 250, 712, paint);
            g.drawPixmap(Assets.dialogButtonImage, 345, 675);
            g.drawText("\u0641\u0631\u0648\u0634\u06af\u0627\u0647", 440, 715, paint);
        }
    }
    /**
     * x of the cat animation; update() moves it.
     */
    int catX = -100;
    /**
     * Slot of the word under the marker; answers, slotStates and the tile filters index by it.
     */
    int slotIndex;
    /**
     * Hidden dictionary words found and not yet traded for coins, persisted under "ghbbbb".
     */
    int hiddenWordsFound;
    int minCount = 1;
    int maxCount = 10;
    /**
     * Scratch values drawWordSlots fills when it splits the countdown.
     */
    long remainder;
    long hours;
    long minutes;
    long seconds;
    /**
     * Set by clearSavedState so pause() skips saveState.
     */
    boolean exiting;
    boolean pending;
    /**
     * Read from "mkhfSv" and removed by clearSavedState.
     */
    String savedHash;
    PathMover indicator;

    /**
     * Handles the HELP state: moves the pointer, and each step accepts one tap area, advances
     * GameActivity.hitPoints and saves it. Steps 0, 2 and 3 take a tap anywhere; 1 the spin
     * button; 4 the re-spin bubble; 5 the hint button; 6 the coin button.
     */
    private void handleHelpInput(List<TouchEvent> touches) {
        // Step 2's pointer cycles along its swing path; every other step bobs in place.
        if (GameActivity.hitPoints == 2) {
            helpMover.cycleLevel();
        } else
            helpMover.step(1, false, true);

        int len = touches.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touches.get(i);

            if (event.type == TouchEvent.TOUCH_UP) {
                if (isTouchInRect(event, 0, 0, 720, 1280) && GameActivity.hitPoints == 0) {
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1], pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                } else if (isTouchInRect(event, 220, 850, 270, 200) && GameActivity.hitPoints == 1) {
                    // Step 1 starts a spin; step 2 only appears when handleInput selects the word
                    // after it stops.
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    helpMover.reset(240, 750, 340, 650, 5, 5);
                    state = GameState.ROTATING;
                    Assets.windSound.play(1);
                    feedback = "";
                    countN = 0;
                    spinning = true;
                    int amp = ((int) (Math.random() * 3) + 2) * 20;
                    for (int i2 = 0; i2 < 5; i2++) {
                        buttons.get(i2).setBounce(amp);
                    }
                } else if (isTouchInRect(event, 0, 0, 720, 1280) && GameActivity.hitPoints == 2) {
                    // Step 3's text shows after this tap because handleInput sets it up on the
                    // next word selection.
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1], pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                    state = GameState.Running;
                } else if (isTouchInRect(event, 0, 0, 720, 1280) && GameActivity.hitPoints == 3) {
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    state = GameState.Running;
                } else if (isTouchInRect(event, 0, 920, 150, 110) && GameActivity.hitPoints == 4) {
                    // Step 4 re-spins the wheel just like the re-spin bubble.
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    Assets.windSound.play(1);
                    spinning = true;
                    autoRun = true;
                    state = GameState.ROTATING;
                    saveState();
                    feedback = "";
                    countN = 0;
                    int amp = ((int) (Math.random() * 3) + 2) * 20;
                    for (int i2 = 0; i2 < 5; i2++) {
                        buttons.get(i2).setBounce(amp);
                    }
                } else if (isTouchInRect(event, 10, 1190, 200, 70) && GameActivity.hitPoints == 5) {
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    state = GameState.Running;
                    // The tutorial letter is free: no coins are checked or taken.
                    if (answers[slotIndex].length() < answerWord.length()) {
                        Assets.typeSound.play(1);
                        answers[slotIndex] = answerWord.substring(0, answers[slotIndex].length() + 1);
                        saveState();
                    }
                } else if (isTouchInRect(event, 10, 10, 260, 70) && GameActivity.hitPoints == 6) {
                    // Step 6 raises hitPoints to 7, so later screens skip the tutorial (the
                    // constructor tests for below 6).
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    releaseAssets();
                    DialogScreen.option = 0;
                    AssetLoadScreen.stage = 5;
                    game.setScreen(new AssetLoadScreen(game));
                }
            }
        }
    }

    /**
     * Handles the Win state: particles slow down for 80 frames, then coins burst, then hearts rise
     * from the bottom while the panel turns and the continue button slides in; its two buttons
     * leave the screen.
     */
    private void handleWinInput(List<TouchEvent> touches) {
        int step;
        int i;
        ++frameCounter;
        if (frameCounter < 80) {
            if (bubbles.size() > 0) {
                for (i = 0; i < bubbles.size(); ++i) {
                    Mover b = bubbles.get(i);
                    if (b.y > b.duration && b.x > 50)
                        b.decelerate();
                    else
                        bubbles.remove(i--);
                }
            }
        } else {
            // Emptying the list with remove(i1--) takes index 0 each pass until it is empty, then
            // ten particles are spawned.
            if (frameCounter == 80) {
                for (int i1 = 0; i1 < bubbles.size(); i1++) {
                    bubbles.remove(i1--);
                }
                Assets.rewardSound.play(1);

                countO = 0;
                for (i = 0; i < 10; i++) {
                    step = ((int) (Math.random() * 21) * 5) - 10;
                    Mover b = new Mover(this, step + 360, i * 2 + 650, i * 2, -10, -20, 30);
                    bubbles.add(b);
                }
            }
            if (bubbles.size() == 0) {
                countO = 1;
                for (i = 0; i < 20; i++) {
                    // The second wave starts below the screen, y 1300 and more, with x from 280 to
                    // 880 ((int)(random * 121) * 5 - 60 + 340).
                    step = ((int) (Math.random() * 121) * 5) - 60;
                    int amp = ((int) (Math.random() * 33)) - 16;
                    Mover b = new Mover(this, step + 340, i * 2 + 1300, i * 2, amp, -20, -30);
                    bubbles.add(b);
                }
            }
            bonusIcon.update(0.02f, false, true);
            continueButton.moveTowardTarget();
            // Particles are also removed once they leave 0 to 720 horizontally.
            for (i = 0; i < bubbles.size(); i++) {
                Mover b = bubbles.get(i);
                if (b.y > b.duration && b.x < 720 && b.x > 0) {
                    if (countO == 1)
                        b.decelerate();
                    else b.accelerate();
                } else
                    bubbles.remove(i--);
            }

            if (panelRotation < 720) {
                panelRotation = panelRotation + 20;
            }
            int len = touches.size();
            for (i = 0; i < len; i++) {
                TouchEvent event = touches.get(i);

                if (event.type == TouchEvent.TOUCH_UP) {
                    // The left button returns to stage 1. The right one moves to the next level
                    // (stage 3), or after the chapter's last level goes to stage 1 for even
                    // chapters and stage 2 for odd ones.
                    if (isTouchInRect(event, continueButton.getX(), continueButton.getY(), 150, 100)) {
                        Assets.clickSound.play(1);
                        releaseAssets();
                        Assets.levelEndMusic.stop();
                        Assets.win2Music.stop();
                        AssetLoadScreen.stage = 1;
                        game.setScreen(new AssetLoadScreen(game));
                        state = GameState.ROTATING;
                        return;
                    } else if (isTouchInRect(event, continueButton.getX() + 170, continueButton.getY(), 150, 100)) {
                        Assets.clickSound.play(1);
                        releaseAssets();
                        Assets.levelEndMusic.stop();
                        Assets.win2Music.stop();
                        LevelSelectScreen.selectedLevel += 1;
                        if (LevelSelectScreen.selectedLevel >= wordList.length / 5) {
                            if (currentChapter % 2 == 0) {
                                AssetLoadScreen.stage = 1;
                                game.setScreen(new AssetLoadScreen(game));
                                state = GameState.ROTATING;
                            } else {
                                AssetLoadScreen.stage = 2;
                                game.setScreen(new AssetLoadScreen(game));
                                state = GameState.ROTATING;
                            }
                        } else {
                            AssetLoadScreen.stage = 3;
                            game.setScreen(new AssetLoadScreen(game));
                            state = GameState.ROTATING;
                        }
                        // Returning keeps the loop from reading the released continueButton.
                        return;
                    } else {
                        event.type = 4;
                    }
                }
            }
        }
    }

    /**
     * Shown only when no word is selected and the wheel is still, which holds after the last word
     * is solved.
     */
    private void drawWinMessage() {
        if (lastIndex == 10) {
            if (!spinning) {
                graphics.drawPixmap(Assets.startButtonImage, 155, 760);
                paint.setColor(Color.WHITE);
                graphics.drawText("** تمام **", 360, 980, paint);
                graphics.drawText("" + wordsPerLevel, 280, 1100, paint);
            }
        }
    }

    /**
     * Draws the Running HUD: the alert flash, the re-spin bubble, the hint slots for the selected
     * word, the countdown for players below 240 coins, and the particles.
     */
    private void drawWordSlots() {
        paint.setTextSize(43 * scaleX);
        if (fadeEffect.active)
            graphics.drawPixmap(Assets.alertIcon, 8, 1188, fadeEffect.getValue());
        if (markedCount < 4) {
            if (bonusIcon.active)
                graphics.drawScaledPixmap(70, 963, bonusIcon.value, bonusIcon.value, Assets.bubbleImage, 0, 920);
            else
                graphics.drawPixmap(Assets.bubbleImage, 0, 920);
        }
        paint.setColor(brownColor);
        if (answers[slotIndex] != null) {
            for (int i1 = 0; i1 < answerWord.length(); i1++) {
                ScaleAnimator tile = letterTiles.get(i1);
                if (answers[slotIndex].length() > i1) {
                    // Slots run right to left: slot i sits at 303 - 57i + 28 * length. A 4-letter
                    // word puts slot 0 at 415 and slot 3 at 244; pivot and text sit 30 and 38
                    // pixels to the right.
                    graphics.drawRotatedScaledPixmap(0, 333 - ((i1) * 57) + (answerWord.length() * 28), 100, tile.value, tile.value, Assets.tileFilled, 303 - ((i1) * 57) + (answerWord.length() * 28), 150);
                    graphics.drawText(String.valueOf(answerWord.charAt(i1)), 341 - ((i1) * 57) + (answerWord.length() * 28), 170, paint);
                } else {
                    graphics.drawRotatedScaledPixmap(0, 333 - ((i1) * 57) + (answerWord.length() * 28), 100, tile.value, tile.value, Assets.tileEmpty, 303 - ((i1) * 57) + (answerWord.length() * 28), 150);
                }
            }
        }
        if (GameActivity.coins < 240) {
            // timeLimit is in milliseconds and is split into hours, minutes and seconds, with
            // remainder used as scratch. 1,790,000 gives 0, 29 and 50, drawn as "0:29:50".
            // Parts are not zero-padded, so 65,000 draws "0:1:5".
            remainder = timeLimit;
            hours = remainder / 3600000;
            remainder = remainder % 3600000;

            minutes = remainder / 60000;
            remainder = remainder % 60000;

            seconds = remainder / 1000;
            // The timer shows once 10 seconds have drained from a full 1,800,000, about 334
            // Running frames at 30 ms each.
            if (timeLimit <= 1790000) {
                graphics.drawPixmap(Assets.timerBackground, 0, 174);
                paint.setTextSize(34 * scaleX);
                graphics.drawText(hours + ":" + minutes + ":" + seconds, 59, 373, paint);
                paint.setTextSize(50 * scaleX);
            }
            // When the countdown has run out, the icon also shows the answer's last letter.
            if (timeLimit <= 0) {
                graphics.drawPixmap(Assets.timeoutIcon, 105, 205);
                graphics.drawText(answerWord.charAt(answerWord.length() - 1) + "", 145, 237, paint);
            }
        }
        // The particle image follows countO as in drawResultOverlay.
        if (bubbles.size() > 0) {
            for (int i1 = 0; i1 < bubbles.size(); i1++) {
                Mover b = bubbles.get(i1);
                if (b.frameCount >= b.delay) {
                    if (countO == 1)
                        graphics.drawPixmap(Assets.ghlbIcon, b.x, b.y);
                    else if (countO == 2)
                        graphics.drawPixmap(Assets.ghlbIcon2, b.x, b.y);
                    else
                        graphics.drawPixmap(Assets.bubbleLeft, b.x, b.y);
                }
            }
        }
    }

    /**
     * Draws the hint notification, the hidden-word bar toward coinCost with its reward icon, and
     * the drop-down progress bar.
     */
    private void drawProgress() {

        if (helpShown) {
            if (hintIcon.active)
                graphics.drawScaledPixmap(0, 128, hintIcon.value, hintIcon.value, Assets.offNotify, 0, 92);
        }
        // With enough hidden words the bar is full and the reward icon appears.
        if (hiddenWordsFound >= coinCost) {
            graphics.fillRoundRect(452, 52, 180, 15, 2, 2, pinkColor);
            if (bonusIcon.active)
                graphics.drawScaledPixmap(570, 70, bonusIcon.value, bonusIcon.value, Assets.progressIcon, 450, 70);
            else
                graphics.drawPixmap(Assets.progressIcon, 450, 70);
        } else {
            // 180 / coinCost is integer division done first. With coinCost 5 each hidden word adds
            // 36. With coinCost 7 each adds 25, so the bar reaches 150 at 6 hidden words and jumps
            // to the full 180 at 7.
            graphics.fillRoundRect(452, 52, hiddenWordsFound * (180 / coinCost), 15, 2, 2, pinkColor);
        }

        // The drop-down only shows on the newest unlocked chapter, with barWidth taken from the
        // pre-win snapshots.
        if (indicator.moving) {
            if (currentChapter >= chapter) {
                graphics.fillRect(indicator.getX(), indicator.getY(), 721, 137, goldColor);

                graphics.fillRect(indicator.getX(), indicator.getY() + 132, 721, 5, amberColor2);
                graphics.drawPixmap(Assets.notifBar, indicator.getX() + 75, indicator.getY() + 3);

                graphics.fillRoundRect(indicator.getX() + 120, indicator.getY() + 59, barWidth, 19, 5, 5, amberColor);
                graphics.fillRect(indicator.getX() + 120, indicator.getY() + 65, barWidth, 6, yellowColor);
                if (extraCount > 0) {
                    graphics.drawScaledPixmap(indicator.getX() + 320, indicator.getY() + 3, 0.32f, 0.32f, Assets.chmDoon2, indicator.getX() + 320, indicator.getY() + 3);
                }
            }
        }
    }

    /**
     * After a correct answer (countN 2, wheel still) draws the full answer on a green strip with
     * tiles at 0.65 scale, laid out as in drawWordSlots.
     */
    private void drawHintBoard() {
        if (!spinning) {
            if (countN == 2) {
                paint.setTextSize(43 * scaleX);
                paint.setColor(brownColor);
                graphics.fillRect(375 + (answerWord.length() * 28), 128, (answerWord.length() * -57) - 8, 65, Color.GREEN);
                for (int i1 = 0; i1 < answerWord.length(); i1++) {
                    graphics.drawRotatedScaledPixmap(0, 333 - ((i1) * 57) + (answerWord.length() * 28), 100, 0.65f, 0.65f, Assets.tileFilled, 303 - ((i1) * 57) + (answerWord.length() * 28), 150);
                    graphics.drawText(String.valueOf(answerWord.charAt(i1)), 341 - ((i1) * 57) + (answerWord.length() * 28), 170, paint);
                }
            }
        }
    }

    /**
     * Drops this screen's fields and the shared Assets bitmaps; every caller switches screens
     * right after, since update and present would use these fields.
     */
    private void releaseAssets() {
        graphics = null;
        paint = null;
        // Animators
        introAnimation = null;
        backdrop = null;
        rightLabel = null;
        tileHitAnimations = null;
        helpBubble = null;
        bounceEffect = null;
        continueButton = null;
        // Composites
        buttons = null;
        bubbles = null;
        letterTiles = null;
        // Bitmaps
        Assets.backgroundImage = null;
        Assets.wrdBkg = null;
        Assets.tileEmpty = null;
        Assets.tileFilled = null;
        Assets.bubbleImage = null;
        Assets.bubbleLeft = null;
        Assets.ghlbIcon = null;
        Assets.ghlbIcon2 = null;
        background = null;
        Assets.startButtonImage = null;
        Assets.levelEndImage = null;
        Assets.chapterEndImage = null;
        Assets.chmDoon2 = null;
        Assets.progressIcon = null;
        Assets.buttonImage = null;
        Assets.msgWin = null;
        Assets.msgBkg = null;
        Assets.msgBkg2 = null;
        Assets.msgBkg3 = null;
        Assets.mardPelk1Image = null;
        Assets.mardPelk2Image = null;
        Assets.zanPelk1Image = null;
        Assets.zanPelk2Image = null;
        Assets.fireFrame0 = null;
        Assets.fireFrame1 = null;
        Assets.fireFrame2 = null;
        Assets.fireFrame3 = null;
        Assets.fireFrame4 = null;
        Assets.fireFrame5 = null;
        Assets.catFrame0 = null;
        Assets.catFrame1 = null;
        Assets.catFrame2 = null;
        Assets.catFrame3 = null;
        Assets.catFrame4 = null;
        Assets.catFrame5 = null;
        Assets.catFrame6 = null;
        Assets.catFrame7 = null;
        Assets.catFrame8 = null;
        Assets.catFrame9 = null;
        Assets.catFrame10 = null;
        Assets.dialogImage = null;
        Assets.dialogButtonImage = null;
        Assets.helpPanelImage = null;
        Assets.alertIcon = null;
        Assets.notifBar = null;
        Assets.offNotify = null;
        Assets.timerBackground = null;
        Assets.timeoutIcon = null;
        // Only a request; the runtime may ignore it.
        System.gc();

    }

    /**
     * Builds a random order by repeatedly removing a random remaining character, so each letter is
     * used once and the length is kept; an empty input returns an empty string.
     */
    public String shuffle(String input) {
        List<Character> characters = new ArrayList<>();
        for (char c : input.toCharArray()) {
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while (characters.size() != 0) {
            int randPicker = (int) (Math.random() * characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }

    /**
     * Saves progress unless the level was just cleared, closes the database, saves the timer and
     * stops every track; resume() opens the database again.
     */
    @Override
    public void pause() {
        System.out.println("GameScreen ............pause");
        if (!exiting) {
            saveState();
        }
        database.close();
        saveTimer();
        Assets.levelEndMusic.stop();
        Assets.win2Music.stop();
        Assets.gameMusic.stop();
    }

    /**
     * Advances the animations, then runs the handler for the current state. Each check is its own
     * if in this order, so a handler that switches state lets the next one run in the same frame:
     * handleInput choosing Running is followed by updateFrame with the same events.
     */
    @Override
    public void update(float deltaTime) {
        // Each call steps the playlists by 10 whatever deltaTime is.
        rightLabel.advance(10);
        introAnimation.advance(10);
        if (currentLevel != 6 && currentLevel != 14) {
            tileHitAnimations.advance(10);
            backdrop.advance(10);
            // catX is the x of the backdrop animation. It moves right one pixel per update
            // from -100 and wraps back after passing 1200.
            catX++;
            if (catX > 1200) {
                catX = -100;
            }
        }
        bounceEffect.update(0.02f, false, true);
        helpBubble.pulse(60);
        hintIcon.pulse(250);
        indicator.switchTarget(50, 200, 0, -135);
        // Touches are read once per frame and the same list goes to whichever handlers run.
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();

        if (state == GameState.ROTATING)
            handleInput(touchEvents);
        if (state == GameState.Running)
            updateFrame(touchEvents, deltaTime);
        if (state == GameState.Win)
            handleWinInput(touchEvents);

        if (state == GameState.DIALGSTATE)
            handleDialogTouch(touchEvents);
        if (state == GameState.HELP)
            handleHelpInput(touchEvents);
    }

    @Override
    public void resume() {
        System.out.println("GameScreen ............resume");
        Assets.gameMusic.play();
        database = game.getDatabase();
    }

    /**
     * Draws the scene for every state: background, characters, the five word cards, the feedback
     * bubble, letter tiles and drag trail, typed word, coins, level label and solved dots, then
     * the overlay of the current state.
     */
    @Override
    public void present(float deltaTime) {

        paint.setTextSize(40 * scaleX);
        paint.setColor(Color.WHITE);

        graphics.drawPixmap(Assets.backgroundImage, 0, 0);

        graphics.drawPixmap(rightLabel.current(), 400, 505);
        graphics.drawPixmap(introAnimation.current(), 182, 504);
        if (currentLevel != 6 && currentLevel != 14) {
            graphics.drawPixmap(tileHitAnimations.current(), 302, 615);
            graphics.drawPixmap(backdrop.current(), catX, 80);
        }
        // Each card shows its 1-based slot number and, once solved, a brown badge.
        for (int i1 = 0; i1 < 5; i1++) {
            FloatingSprite s = buttons.get(i1);
            graphics.drawPixmap(Assets.wrdBkg, s.getX(), s.getY());
            graphics.drawText((i1 + 1) + "", s.getX() + 35, s.getY() + 45, paint);
            if (slotStates[i1] == 1) {
                graphics.fillRoundRect(s.getX() + 330, s.getY() + 20, 100, 37, 4, 4, brownColor);
                graphics.drawText("حل شده", s.getX() + 380, s.getY() + 45, paint);
            }
        }

        paint.setColor(brownColor);
        if (countN == 2) {
            if (helpBubble.active) {
                graphics.drawScaledPixmap(200, 460, helpBubble.value, helpBubble.value, Assets.msgWin, 100, 380);
            }
        } else {
            if (countN == 1) {
                if (helpBubble.active) {
                    graphics.drawScaledPixmap(430, 460, helpBubble.value, helpBubble.value, Assets.msgBkg, 260, 380);
                    graphics.drawScaledText(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
            if (countN == 3) {
                if (helpBubble.active) {
                    graphics.drawScaledPixmap(430, 460, helpBubble.value, helpBubble.value, Assets.msgBkg, 260, 380);
                    graphics.drawScaledText(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
            if (countN == 4) {
                if (helpBubble.active) {
                    graphics.drawScaledPixmap(200, 460, helpBubble.value, helpBubble.value, Assets.msgBkg, 0, 380);
                    graphics.drawScaledText(200, 460, helpBubble.value, helpBubble.value, feedback, 180, 420, paint);
                }
            }
            if (countN == 5) {
                if (helpBubble.active) {
                    graphics.drawScaledPixmap(430, 460, helpBubble.value, helpBubble.value, Assets.msgBkg2, 260, 380);
                    graphics.drawScaledText(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
            if (countN == 6) {
                if (helpBubble.active) {
                    graphics.drawScaledPixmap(430, 460, helpBubble.value, helpBubble.value, Assets.msgBkg3, 260, 380);
                    graphics.drawScaledText(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
        }

        paint.setTextSize(65 * scaleX);
        // A picked tile is drawn flat; any other tile turns by its sway angle about its centre.
        for (int i5 = 5; i5 < buttons.size(); i5++) {
            FloatingSprite b = buttons.get(i5);
            if (b.isSelected()) {
                graphics.drawPixmap(Assets.tileFilled, b.getX(), b.getY());
            } else {
                graphics.drawRotatedPixmap(b.getSway(), b.getX() + 43, b.getY() + 43, Assets.tileEmpty, b.getX(), b.getY());
            }
            graphics.drawText(b.getLabel(), b.getX() + 43, b.getY() + 48, paint);
        }
        if (lines != null) {
            for (int i7 = 0; i7 < lines.size(); i7++) {
                graphics.drawLine(lines.get(i7).x, lines.get(i7).y, lines.get(i7).x2, lines.get(i7).y2, buttonShade);
            }
        }
        paint.setColor(Color.WHITE);
        if (hintText.length() > 0) {
            // The backdrop stays centred on 360: x = 330 - 10n and width 20n + 60, so a 4-letter
            // word gives 290 to 430.
            graphics.fillRoundRect(330 - (hintText.length() * 10), 650, (hintText.length() * 20 + 60), 80, 4, 4, shadeColor);
        }
        graphics.drawText(hintText, 360, 700, paint);
        paint.setTextSize(50 * scaleX);
        graphics.drawText(GameActivity.coins + "", 145, 60, paint);
        // The label is grey when catIndex is neither 0 nor 2.
        if (AssetLoadScreen.catIndex != 0 && AssetLoadScreen.catIndex != 2) {
            paint.setColor(Color.GRAY);
            graphics.drawText("مرحله " + (currentLevel + 1), 363, 55, paint);
            paint.setColor(Color.WHITE);
        } else
            graphics.drawText("مرحله " + (currentLevel + 1), 363, 55, paint);

        markedCount = 0;
        for (int i3 = 0; i3 < 5; i3++) {
            if (slotStates[i3] == 1)
                markedCount += 1;
        }

        // One green dot per solved slot, right to left from x 683 in steps of 26.
        for (int i4 = 0; i4 < markedCount; i4++) {
            graphics.drawCircle(683 - (i4 * 26), 715, 11, Color.GREEN, Paint.Style.FILL);
        }
        if (countO == 1) {
            if (bounceEffect.active)
                graphics.drawScaledPixmap(665, 72, bounceEffect.value, bounceEffect.value, Assets.ghlbIcon, 635, 20);
        } else {
            if (countO == 0) {
                if (bounceEffect.active)
                    graphics.drawScaledPixmap(50, 65, bounceEffect.value, bounceEffect.value, Assets.bubbleLeft, 30, 25);
            }
        }
        if (state == GameState.Running) {
            drawWordSlots();
        }
        drawProgress();
        // With no word selected and the wheel still, the start button and re-spin bubble are drawn
        // with the solved count.
        if (state == GameState.ROTATING) {
            if (lastIndex == 10) {
                if (!spinning) {
                    graphics.drawPixmap(Assets.startButtonImage, 155, 760);
                    graphics.drawPixmap(Assets.bubbleImage, 280, 920);
                    graphics.drawText(markedCount + "", 280, 1100, paint);
                }
            }
            drawHintBoard();
        }
        // Tutorial steps 0 and 1 draw the start button behind their cards.
        if (state == GameState.HELP) {
            if (GameActivity.hitPoints == 0 || GameActivity.hitPoints == 1) {
                graphics.drawPixmap(Assets.startButtonImage, 155, 760);
                graphics.drawPixmap(Assets.bubbleImage, 280, 920);
            }
            drawHelpPanel(graphics);
        }

        if (state == GameState.Win) {
            drawWinMessage();
            drawHintBoard();
            drawResultOverlay(graphics);
        }
        if (state == GameState.DIALGSTATE) {
            drawDialog(graphics);
        }
    }

    @Override
    public void dispose() {
        System.out.println("GameScreen ............dispose");
    }

    @Override
    public void onBackPressed() {
        // && binds before ||, so back counts in Running, or in ROTATING only while spinning is
        // false.
        if (state == GameState.Running || state == GameState.ROTATING && !spinning) {
            finished = true;
        }
    }

    /**
     * Stores the countdown base64-encoded under "tmrbb"; commit writes synchronously.
     */
    void saveTimer() {
        SharedPreferences.Editor edit = game.getFileIO().getSharedPref().edit();
        edit.putString("tmrbb", encodeBase64(String.valueOf(timeLimit)));
        edit.commit();
    }

    /**
     * The tutorial step is saved as a plain int, unlike the other values.
     */
    void saveProgress() {
        SharedPreferences.Editor edit = game.getFileIO().getSharedPref().edit();
        edit.putInt("hppzzzz", GameActivity.hitPoints);
        edit.commit();
    }

    /**
     * Saves global progress and, for the selected slot only, its solved flag and revealed letters;
     * other slots keep what was saved for them earlier.
     */
    void saveState() {
        SharedPreferences.Editor edit = game.getFileIO().getSharedPref().edit();
        edit.putString("cckk", encodeBase64(String.valueOf(GameActivity.coins)));
        edit.putString("ghbbbb", encodeBase64(String.valueOf(hiddenWordsFound)));
        edit.putString("ghbblii", encodeBase64(String.valueOf(coinCost)));
        edit.putString("mrkkk", encodeBase64(String.valueOf(activeIndex)));
        edit.putString("fskkk", encodeBase64(String.valueOf(chapter)));
        // Keys are built by string concatenation, not addition: chapter 1, level 12 gives
        // "bfrk112", and slot 3 then gives "ansss1123".
        edit.putString("bfrk" + currentChapter + currentLevel, encodeBase64(String.valueOf(lastIndex)));
        edit.putString("ansss" + currentChapter + currentLevel + slotIndex,
                encodeBase64(String.valueOf(slotStates[slotIndex])));
        edit.putString("jvvv" + currentChapter + currentLevel + slotIndex,
                answers[slotIndex]);

        edit.commit();
    }

    /**
     * Restores the values saveState writes plus the ad counters and timer. Each stored number is
     * base64-decoded and parsed with Integer.valueOf, which throws NumberFormatException if the
     * decoded text is not an integer.
     */
    void loadState() {
        SharedPreferences pre = game.getFileIO().getSharedPref();
        GameActivity.coins = Integer.valueOf(decodeBase64(pre.getString("cckk", "MTIw")));
        hiddenWordsFound = Integer.valueOf(decodeBase64(pre.getString("ghbbbb", "MA==")));
        coinCost = Integer.valueOf(decodeBase64(pre.getString("ghbblii", "NQ==")));
        activeIndex = Integer.valueOf(decodeBase64(pre.getString("mrkkk", "MA==")));
        chapter = Integer.valueOf(decodeBase64(pre.getString("fskkk", "MA==")));
        // The per-level selection, solved flags and answers use the same chapter-level keys
        // saveState builds.
        lastIndex = Integer.valueOf(decodeBase64(pre.getString("bfrk" + currentChapter + currentLevel, "MTA=")));
        savedHash = pre.getString("mkhfSv", savedHash);
        for (int i1 = 0; i1 < slotStates.length; i1++) {
            slotStates[i1] = Integer.valueOf(decodeBase64(pre.getString("ansss" + currentChapter + currentLevel + i1, "MA==")));
            answers[i1] = pre.getString("jvvv" + currentChapter + currentLevel + i1, "");
        }
        adsCompleted = Integer.valueOf(decodeBase64(pre.getString("fvdkk", "MA==")));
        adsShown = Integer.valueOf(decodeBase64(pre.getString("vdddkk", "MA==")));
        // The timer is global, not per level, so it carries between levels.
        timeLimit = Integer.valueOf(decodeBase64(pre.getString("tmrbb", "MA==")));
    }

    /**
     * Removes only this level's selection, solved flags, answers and the "mkhfSv" entry; coins,
     * unlocked progress and the timer are kept.
     */
    void clearSavedState() {
        exiting = true;
        SharedPreferences pre = game.getFileIO().getSharedPref();
        SharedPreferences.Editor edit = pre.edit();
        if (pre.contains("bfrk" + currentChapter + currentLevel))
            edit.remove("bfrk" + currentChapter + currentLevel);
        if (pre.contains("mkhfSv"))
            edit.remove("mkhfSv");

        for (int i1 = 0; i1 < slotStates.length; i1++) {
            if (pre.contains("ansss" + currentChapter + currentLevel + i1))
                edit.remove("ansss" + currentChapter + currentLevel + i1);
            if (pre.contains("jvvv" + currentChapter + currentLevel + i1))
                edit.remove("jvvv" + currentChapter + currentLevel + i1);
        }
        edit.commit();
    }
}
