package ir.rentavik.soltaneGhalbha;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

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
     * Field initializers run after super(appContext) returns, so this reads game as Screen's
     * constructor left it.
     */
    Graphics graphics = game.getGraphics();

    /**
     * The scale factors are copied once here, so later changes to AndroidGame's values are not
     * seen by this screen.
     */
    float scaleX = AndroidGame.scaleX;
    float scaleY = AndroidGame.scaleY;
    Pixmap background = Assets.normalBackground;

    public static int spinPhase;

    public static int spinOffset;

    String hintText = "";

    String feedback = "";

    static String dialogMessage;

    static int dialogMode;
    int minLetters = 1;
    int maxLetters = 5;
    int bonusPoints;
    int hintsLeft;
    int markedCount;

    int chapter;

    int activeIndex;

    int bonusPerWin = 10;

    int coinCost = 5;

    /**
     * 30 * 60 * 1000 = 1,800,000.
     */
    int timeLimit = 30 * 60 * 1000;

    /** Sentinel for "no word selected yet". */
    int lastIndex = 10;
    int[] slotStates = new int[5];
    String[] answers = new String[5];

    List<String> wordList2 = new ArrayList<>();

    String[] quoteLinesPrimary = new String[]{"زن زندگی فقط خودت", "عاشقتم زن! بخدا تکی", "تو برام قشنگ ترین زن دنیایی", "ای قرررربون تو برم! زن"};
    String[] quoteLinesSecondary = new String[]{"دوست دارم مرد رویاهام", "شوهر نمونه من عاشقتم", "عشقی عشق! مرد زندگیم", "مرسی هسی!زندگی من"};
    private ArrayList<FloatingSprite> buttons = new ArrayList<FloatingSprite>();
    private ArrayList<Bubble> bubbles = new ArrayList<Bubble>();
    private ArrayList<ScaleAnimator> letterTiles = new ArrayList<ScaleAnimator>();
    /**
     * This is static, so it carries over between GameScreen instances.
     */
    static GameState state = GameState.ROTATING;
    public static Rect bounds = new Rect(0, 0, 0, 0);

    /** Marker area at the top of the wheel; the word under it is the selected one. */
    public static Rect clipBounds = new Rect(0, 0, 0, 0);

    String answerWord;

    int selectedIndex;
    boolean canSkip;
    boolean autoRun;
    boolean cleared;
    boolean bonusGranted;
    boolean finished;
    int countN;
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

    int currentLevel;

    int currentChapter;

    int extraCount;
    int gridCol;

    int barWidth;

    PathMover titleMover;
    PathMover continueMover;
    Transitioner fadeEffect;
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
    private ArrayList<Item> pendingTouches;
    /**
     * The panel depends on the tutorial step in GameActivity.hitPoints. helpMover is used
     * unconditionally, and every path that sets state to HELP first makes sure it exists.
     */
    private void drawHelpPanel(Graphics g) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(60 * scaleX);
        if (GameActivity.hitPoints == 0) {
            g.drawRoundRect(100, 735, 520, 390, 5, 5, shadeColor);

            g.drawRoundRect(110, 745, 500, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(50 * scaleX);
            g.drawTextLines("مراد و زری خانوم بعد از 10 سال\n" + "بالاخره بهم رسیدن؛\n" + "این دو دلداده، دوست دارن خانواده\n" + "شلوغی داشته باشن؛\n" + "بریم که بهشون کمک کنیم!", 360, 850, paint);
            g.drawRoundRect(190, 705, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            paint.setTextSize(60 * scaleX);
            g.drawText("راهنمایی بازی", 360, 755, paint);
        } else if (GameActivity.hitPoints == 1) {
            g.drawRoundRect(100, 335, 520, 390, 5, 5, shadeColor);

            g.drawRoundRect(110, 345, 500, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawTextLines("هر پنج کلمه داخل گردونه را\n" + "حدس بزنید و برنده شوید؛\n" + "دکمه «چرخش» را لمس کنید", 360, 480, paint);
            g.drawRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
        } else if (GameActivity.hitPoints == 2) {
            g.drawRoundRect(100, 335, 520, 650, 5, 5, shadeColor);

            g.drawRoundRect(110, 345, 500, 630, 5, 5, panelColor);
            g.drawPixmap(Assets.helpPanelImage, 155, 410);
            g.drawRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
        } else if (GameActivity.hitPoints == 3) {
            g.drawRoundRect(100, 335, 520, 390, 5, 5, shadeColor);
            g.drawRoundRect(110, 345, 500, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawTextLines(helpMessage, 360, 480, paint);
            g.drawRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
        } else if (GameActivity.hitPoints == 4) {
            g.drawRoundRect(30, 335, 660, 390, 5, 5, shadeColor);
            g.drawRoundRect(40, 345, 640, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawTextLines("هر وقت نتونستی کلمه رو حدس بزنی\n" + "میتونی دوباره گردونه رو بچرخونی\n" + "حالا دکمه «چرخش» را لمس کنید", 360, 480, paint);
            g.drawRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);
            g.drawPixmap(Assets.helpOverlay, 0, 920);
        } else if (GameActivity.hitPoints == 5) {
            g.drawRoundRect(60, 335, 600, 390, 5, 5, shadeColor);

            g.drawRoundRect(70, 345, 580, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawTextLines("اگر به کمک احتیاج داشتی میتونی\n" + "حروف کلمه رو مشاهده کنی؛\n" + "دکمه «یک حرف» رو لمس کن", 360, 480, paint);
            g.drawRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);

        } else if (GameActivity.hitPoints == 6) {
            g.drawRoundRect(70, 335, 580, 390, 5, 5, shadeColor);
            g.drawRoundRect(80, 345, 560, 370, 5, 5, panelColor);
            paint.setColor(Color.DKGRAY);
            g.drawTextLines("اگر به سکه بیشتری احتیاج داشتی\n" + "میتونی وارد فروشگاه بشی؛\n" + "دکمه «خرید» رو لمس کن", 360, 480, paint);
            g.drawRoundRect(190, 305, 330, 80, 5, 5, redButtonColor);
            paint.setColor(Color.WHITE);
            g.drawText("راهنمایی بازی", 360, 355, paint);

        }
        if (GameActivity.hitPoints == 5)
            g.drawPixmap(Assets.pointerAlt, helpMover.getX(), helpMover.getY());
        else
            g.drawPixmap(Assets.pointer, helpMover.getX(), helpMover.getY());


    }

    private void handleInput(List<TouchEvent> events) {
        int j;
        int i;

        // This runs before the intersection loop below, so selectedIndex and answerWord still hold
        // what the previous frame found under the marker.
        if (spinPhase == 2)
            if (slotStates[selectedIndex] == 1 || !(lastIndex == 10 || selectedIndex == lastIndex || !(cleared))
                    || selectedIndex == lastIndex && autoRun) {
                spinPhase = 0;
                for (int k = 0; k < 5; k++) {
                    buttons.get(k).setBounce(10);
                }
                bonusGranted = true;
            } else {
                spinPhase = 0;
                if (GameActivity.hitPoints == 2) {
                    state = GameState.HELP;
                    // Step 2 reuses the mover built in the constructor instead of creating a new
                    // one.
                    helpMover.reset(240, 750, 340, 650, 5, 5);
                } else if (GameActivity.hitPoints == 3) {
                    state = GameState.HELP;
                    pointTable = new int[][]{{300, 600}, {320, 960}, {240, 750}, {560, 60}, {20, 970}, {90, 1150}, {220, 60}};
                    helpMessage = "با پیدا کردن تعدادی کلمه\n" + " مخفی، سکه دریافت میکنید";
                    helpMover = new PathMover(320, 960);
                    // The pointer bobs between its table point and a spot 20 units higher;
                    // pointTable has 7 rows, so hitPoints must stay between 0 and 6.
                    helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1],
                            pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                    helpMover.setMaxRepeats(1000);
                }
                else if (GameActivity.hitPoints == 4 && currentLevel >= 3
                        || GameActivity.hitPoints == 5 && currentLevel >= 5
                        || GameActivity.hitPoints == 6 && currentLevel >= 7) {
                    state = GameState.HELP;
                    // Rows 5 and 6 differ from the table built in the constructor.
                    pointTable = new int[][]{{300, 600}, {320, 960}, {240, 750}, {560, 60}, {20, 970}, {90, 1150}, {220, 60}};
                    helpMover = new PathMover(320, 960);
                    helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1],
                            pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                    helpMover.setMaxRepeats(1000);

                } else
                    state = GameState.Running;

                letterTiles = null;
                letterTiles = new ArrayList<ScaleAnimator>();
                // One tile per character of the newly selected word, each starting at scale 0.5
                // with range 0 to 0.8.
                for (int k = 0; k < answerWord.length(); k++) {
                    ScaleAnimator pulser2 = new ScaleAnimator(0.5f, 0.5f);
                    pulser2.setRange(0.0f, 0.8f);
                    letterTiles.add(pulser2);
                }
                cleared = false;
                bonusGranted = false;
                autoRun = false;
                // Saving the settled slot lets the constructor restore the wheel to it on the next
                // entry.
                lastIndex = selectedIndex;
                saveState();
            }

        // Indices 0 to 4 are the word sprites. Letter sprites are appended after them and only
        // follow their words.
        for (i = 0; i < 5; i++) {
            FloatingSprite b = buttons.get(i);
            b.updatePosition();

            if (android.graphics.Rect.intersects(clipBounds, b.getBounds())) {

                answerWord = b.name.substring(0, b.name.length());
                selectedIndex = b.index;
            }
        }
        for (int k = 5; k < buttons.size(); k++) {
            FloatingSprite b = buttons.get(k);
            b.syncPosition();

        }
        j = events.size();
        for (i = 0; i < j; i++) {
            TouchEvent te = events.get(i);
            if (te.type == 1) {
                if (isTouchInRect(te, 250, 900, 200, 120) && !bonusGranted) {
                    Assets.spinSound.play(1);
                    feedback = "";
                    countN = 0;
                    bonusGranted = true;
                    // This yields 40, 60 or 80.
                    int delay = ((int) (Math.random() * 3.0) + 2) * 20;

                    for (int k = 0; k < 5; k++) {
                        buttons.get(k).setBounce(delay);
                    }
                } else {

                    Assets.errorSound.play(1);
                    // bonusGranted doubles as the "wheel is spinning" flag, which picks the
                    // message.
                    if (bonusGranted)
                        feedback = "صبر کنید گردونه بایستد";
                    else
                        feedback = "دکمه چرخش رو لمس کن!";
                    countN = 6;
                    helpBubble.setRange(0, 0);
                }
                // Changing the type stops the type-1 check here from matching this event again.
                te.type = 4;
            }
        }
        if (finished) {
            releaseAssets();
            AssetLoadScreen.stage = 2;
            game.setScreen(new AssetLoadScreen(game));
            // state is static and outlives this screen, so the next GameScreen starts from
            // ROTATING.
            state = GameState.ROTATING;
        }
    }

    public GameScreen(Game appContext) {
        super(appContext);

        // These statics outlive screen instances and have to be reset for each new game.
        spinPhase = 0;
        spinOffset = 0;
        currentLevel = LevelSelectScreen.selectedLevel;
        currentChapter = LevelSelectScreen.currentLevel;


        // Levels 6 and 14 use the special background and 15 points per win, and they skip the
        // tile-hit and backdrop playlists, which stay null.
        if (currentLevel == 6 || currentLevel == 14) {
            maxLetters = 5;
            bonusPerWin = 15;
            background = Assets.specialBackground;
        }
        loadState();
        extraCount = chapter;
        gridCol = activeIndex;
        if (extraCount == 0) {
            barWidth = 48 * gridCol;
        } else {
            // For extraCount 1 to 10 the inner term is 0 when odd and 1 when even. For example,
            // extraCount 2 with gridCol 3 gives (20 + 3) * 12 = 276, and extraCount 3 with gridCol
            // 3 gives 3 * 12 = 36.
            barWidth = ((extraCount - (int) (extraCount / 2.1) * 2 - 1) * 20 + gridCol) * 12;
        }


        // Each slot is 450 units of offset. Slot 4 is placed at +450, one step on the positive
        // side, rather than at -1800. Slot 2 gives -900.
        if (lastIndex == 4)
            spinOffset = -1 * (lastIndex - 5) * 450;
        else if (lastIndex != 10)
            spinOffset = lastIndex * -1 * 450;
        else {
            // With no saved slot the start is random: (0..4) - 2 gives -900 to 900 in steps of
            // 450.
            spinOffset = ((int) (Math.random() * 5.0) - 2) * 450;
        }

        if (GameActivity.hitPoints < 6) {
            if (GameActivity.hitPoints == 0 || GameActivity.hitPoints == 1) {
                state = GameState.HELP;
                {
                    // The first two steps always start at -450, the same offset slot 1 would get,
                    // which overrides any restored position.
                    spinOffset = -450;
                }
            }
            pointTable = new int[][]{{300, 600}, {320, 960}, {240, 750}, {560, 60}, {20, 970}, {20, 1150}, {200, 30}};

            helpMessage = "با پیدا کردن تعدادی کلمه\n مخفی، سکه دریافت میکنید";
            helpMover = new PathMover(320, 960);
            helpMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1],
                    pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
            helpMover.setMaxRepeats(1000);
        }
        bounds.set((int) (130 * scaleX), (int) (740 * scaleY), (int) (140 * scaleX), (int) (1180 * scaleY));
        // A 10x10 marker centred on x = 360, the horizontal middle of the 720-wide layout.
        clipBounds.set((int) (355 * scaleX), (int) (740 * scaleY), (int) (365 * scaleX), (int) (750 * scaleY));
        System.out.println("berforKlme" + lastIndex);
        // The chapter's section of the word table is enclosed by its number.
        wordTable = wordTable.substring(wordTable.indexOf("" + currentChapter) + (currentChapter / 10 + 1));
        // The section ends at the next occurrence of the chapter number, so that number must not
        // appear inside the section's own text.
        wordTable = wordTable.substring(0, wordTable.indexOf("" + currentChapter));
        wordList = wordTable.split("،");
        for (int k = 0; k < 5; k++) {
            String number = wordList[(currentLevel * 5) + k].replace("+", "");
            // Each entry must contain "+", or indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException. Level n uses entries 5n to 5n+4, so level 3 reads
            // entries 15 to 19.
            String group = wordList[(currentLevel * 5) + k].substring(0, wordList[(currentLevel * 5) + k].indexOf("+"));
            FloatingSprite bubble = new FloatingSprite(k, group, number);
            buttons.add(bubble);
            // A restored slot means the wheel spins right away with bounce 10 and is treated as
            // already started.
            if (lastIndex != 10) {
                bubble.setBounce(10);
                cleared = true;
                bonusGranted = true;
            }
        }
        for (int k = 0; k < 5; k++) {
            FloatingSprite b = buttons.get(k);
            String shuffled = shuffle(b.levelTitle);
            int n = shuffled.length();
            for (int n2 = 0; n2 < n; n2++) {
                // Letters are shuffled per word, and each sprite gets the word's x position, its
                // letter count, the word index and the letter position.
                FloatingSprite lt = new FloatingSprite(b.getX(), n, k, n2, String.valueOf(shuffled.charAt(n2)));
                buttons.add(lt);
            }
        }
        words = words.substring(words.indexOf("" + currentChapter) + (currentChapter / 10 + 1));
        words = words.substring(0, words.indexOf("" + currentChapter));
        // The same chapter-delimited extraction is applied to the second table, split on the
        // Arabic comma.
        secondaryParts = words.split("،");

        titleMover = new PathMover(0, -135);
        titleMover.reset(0, -135, 0, 0, 0, 5);
        continueMover = new PathMover(200, 1280, 200, 800, 0, 20);
        fadeEffect = new Transitioner(0);
        fadeEffect.setMaxSteps(3);
        helpBubble = new ScaleAnimator(0.0f, 0.0f);
        hintIcon = new ScaleAnimator(0.0f, 0.0f);
        bounceEffect = new ScaleAnimator(1.0f, 1.0f);
        bounceEffect.setMaxCycles(4);
        bonusIcon = new ScaleAnimator(0.9f, 1.0f);
        bonusIcon.setMaxCycles(3);
        introAnimation = new TimedPlaylist();
        introAnimation.add(Assets.introFrame1, 450);
        introAnimation.add(Assets.introFrame2, 40);
        rightLabel = new TimedPlaylist();
        rightLabel.add(Assets.rightLabelFrame1, 500);
        rightLabel.add(Assets.rightLabelFrame2, 60);
        if (currentLevel != 6 && currentLevel != 14) {
            tileHitAnimations = new TimedPlaylist();
            tileHitAnimations.add(Assets.tileHitFrame1, 40);
            tileHitAnimations.add(Assets.tileHitFrame2, 40);
            tileHitAnimations.add(Assets.tileHitFrame3, 40);
            tileHitAnimations.add(Assets.tileHitFrame4, 40);
            tileHitAnimations.add(Assets.tileHitFrame5, 40);
            tileHitAnimations.add(Assets.tileHitFrame6, 40);
            backdrop = new TimedPlaylist();
            backdrop.add(Assets.backdropFrame1, 40);
            backdrop.add(Assets.backdropFrame2, 40);
            backdrop.add(Assets.backdropFrame3, 40);
            backdrop.add(Assets.backdropFrame4, 40);
            backdrop.add(Assets.backdropFrame5, 40);
            backdrop.add(Assets.backdropFrame6, 40);
            backdrop.add(Assets.backdropFrame7, 40);
            backdrop.add(Assets.backdropFrame8, 40);
            backdrop.add(Assets.backdropFrame9, 40);
            backdrop.add(Assets.backdropFrame10, 40);
            backdrop.add(Assets.backdropFrame11, 40);

        }
        paint = new Paint();
        paint.setTextSize(50 * scaleX);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Assets.typeface);
        if (bonusPoints == 0 && hintsLeft == 0 && extraCount >= 1 && extraCount <= 3 && gridCol > 5
                || bonusPoints < 5 && hintsLeft <= 1 && extraCount > 3 && gridCol > 4) {
            appContext.onProgressMilestone();
        }
    }

}
