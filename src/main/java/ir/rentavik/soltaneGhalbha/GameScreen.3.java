package ir.rentavik.soltaneGhalbha;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;

import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.framework.implementation.AndroidGame;

import java.util.ArrayList;
import java.util.List;

public class GameScreen extends Screen {
    /**
     * Static, so a new GameScreen starts in whatever state the last instance left. The win handler
     * sets ROTATING when leaving so the next instance starts there.
     */
    static GameState state = GameState.ROTATING;
    Graphics graphics = appContext.getGraphics();
    float scaleX = AndroidGame.scaleX;
    float scaleY = AndroidGame.scaleY;
    SQLiteDatabase database;
    Pixmap background = Assets.backgroundImage;
    int lastKeyCode = -100;
    String hintText = "";
    String feedback = "";
    String answerWord;
    int countN;
    int countO;
    int slotIndex;
    int coins;
    int coinCost = 5;
    int bonusCount;
    int bonusCounter;
    int frameCounter;
    int extraCount;
    /**
     * Milliseconds: 1,800,000 is 30 minutes.
     */
    int timeLimit = 1800000;
    int minCount = 1;
    int finishCount = 5;
    int maxCount = 10;
    long lastTickTime;
    long remainingHours;
    long elapsedTime;
    long pauseTime;
    float dialogAlpha;
    boolean autoRun;
    boolean exiting;
    boolean finished;
    boolean canSkip;
    boolean bonusGranted;
    boolean pending;
    int currentLevel;
    int currentChapter;
    int activeIndex;
    int hintsLeft;
    int bonusPoints;
    int chapter;
    int markedCount;
    int barWidth;
    int score;
    int lastIndex = 10;
    int[] slotStates = new int[5];
    String[] answers = new String[5];
    String savedHash;
    private ArrayList<InputEvent> flashes;
    private ArrayList<FloatingSprite> buttons = new ArrayList<>();
    private ArrayList<Mover> bubbles = new ArrayList<>();
    private ArrayList<ScaleAnimator> letterTiles = new ArrayList<>();
    Transitioner fadeEffect;
    ScaleAnimator helpBubble;
    ScaleAnimator hintIcon;
    ScaleAnimator bounceEffect;
    ScaleAnimator bonusIcon;
    TimedPlaylist introAnimation;
    TimedPlaylist rightLabel;
    TimedPlaylist tileHitAnimations;
    TimedPlaylist backdrop;
    int[][] pointTable = null;
    static String dialogMessage;
    static int dialogMode;
    public static int maxFrames;
    int brownColor = Color.rgb(125, 91, 50);
    int pinkColor = Color.rgb(255, 157, 157);
    int shadeColor = Color.argb(128, 0, 0, 0);
    int buttonShade = Color.argb(128, 255, 255, 255);
    int yellowColor = Color.rgb(255, 246, 56);
    int amberColor = Color.rgb(253, 188, 48);
    int goldColor = Color.rgb(250, 215, 30);
    int amberColor2 = Color.rgb(210, 128, 30);
    String helpMessage;
    PathMover pathMover;
    String[] wordList;
    Paint paint;
    PathMover indicator;
    PathMover continueButton;

    /**
     * Tutorial driven by GameActivity.hitPoints 0..6. Each accepted tap advances one step and
     * saves it at once, so the tutorial resumes at the same step. Steps 0, 2 and 3 accept a tap
     * anywhere on the 720x1280 screen; the others need a tap inside a given rectangle.
     */
    private void handleHelpInput(List<TouchEvent> touches) {
        if (GameActivity.hitPoints == 2) {
            pathMover.cycleLevel();
        } else
            pathMover.step(1, false, true);

        int len = touches.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touches.get(i);

            if (event.type == 1) {
                if (isTouchInRect(event, 0, 0, 720, 1280) && GameActivity.hitPoints == 0) {
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    // pointTable is indexed after the increment, so it must already hold rows for
                    // steps 1 and 3. The pointer moves from that point to 20 above it.
                    pathMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1], pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                } else if (isTouchInRect(event, 220, 850, 270, 200) && GameActivity.hitPoints == 1) {
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    pathMover.reset(240, 750, 340, 650, 5, 5);
                    state = GameState.ROTATING;
                    Assets.successSound.play(1);
                    feedback = "";
                    countN = 0;
                    bonusGranted = true;
                    // amp is 40, 60 or 80. The first five buttons are the word-slot rows and must
                    // exist.
                    int amp = ((int) (Math.random() * 3) + 2) * 20;
                    for (int i2 = 0; i2 < 5; i2++) {
                        buttons.get(i2).setBounce(amp);
                    }
                } else if (isTouchInRect(event, 0, 0, 720, 1280) && GameActivity.hitPoints == 2) {
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    pathMover.reset(pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1], pointTable[GameActivity.hitPoints][0], pointTable[GameActivity.hitPoints][1] - 20, 0, 1);
                    state = GameState.Running;
                } else if (isTouchInRect(event, 0, 0, 720, 1280) && GameActivity.hitPoints == 3) {
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    state = GameState.Running;
                } else if (isTouchInRect(event, 0, 920, 150, 110) && GameActivity.hitPoints == 4) {
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    Assets.successSound.play(1);
                    bonusGranted = true;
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
                    // Reveals one more letter: a saved "ab" for the word "abcde" becomes "abc".
                    // answers[slotIndex] must not be null; loadState stores "" when nothing was
                    // saved.
                    if (answers[slotIndex].length() < answerWord.length()) {
                        Assets.typeSound.play(1);
                        answers[slotIndex] = answerWord.substring(0, answers[slotIndex].length() + 1);
                        saveState();
                    }
                } else if (isTouchInRect(event, 10, 10, 260, 70) && GameActivity.hitPoints == 6) {
                    Assets.clickSound.play(1);
                    GameActivity.hitPoints += 1;
                    saveProgress();
                    releaseAssets();
                    MainMenuScreen.hitPoints = 0;
                    AssetLoadScreen.stage = 5;
                    appContext.setScreen(new AssetLoadScreen(appContext));
                }
            }
        }
    }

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
                        bubbles.remove(i);
                }
            }
        } else {
            if (frameCounter == 80) {
                for (int i1 = 0; i1 < bubbles.size(); i1++) {
                    bubbles.remove(i1);
                }
                Assets.fallSound.play(1);

                countO = 0;
                int size = 10;
                for (i = 0; i < size; i++) {
                    // A random whole number 0..20, times 5, minus 10 gives -10..90 in steps of 5,
                    // so bubbles start at x 350..450, staggered by i in y and delay.
                    step = ((int) (0 + (Math.random() * (20 - 0 + 1))) * 5) - 10;
                    Mover b = new Mover(this, step + 360, i * 2 + 650, i * 2, -10, -20, 30);
                    bubbles.add(b);
                }
            }
            // The second burst starts only once no bubble is left. countO switches to 1, so the
            // new bubbles decelerate and draw with the right-hand image.
            if (bubbles.size() == 0) {
                countO = 1;
                int size = 20;
                for (i = 0; i < size; i++) {
                    // 0..120 times 5 minus 60 gives -60..540, so x is 280..880. amp is -16..16.
                    step = ((int) (0 + (Math.random() * (120 - 0 + 1))) * 5) - 60;
                    int amp = ((int) (0 + (Math.random() * (32 - 0 + 1)))) - 16;
                    Mover b = new Mover(this, step + 340, i * 2 + 1300, i * 2, amp, -20, -30);
                    bubbles.add(b);
                }
            }
            bonusIcon.update(0.02f, false, true);
            continueButton.moveTowardTarget();
            for (i = 0; i < bubbles.size(); i++) {
                Mover b = bubbles.get(i);
                if (b.y > b.duration && b.x < 720 && b.x > 0) {
                    if (countO == 1)
                        b.decelerate();
                    else b.accelerate();
                } else
                    bubbles.remove(i);
            }

            // Grows by 20 per update until 720, which takes 36 updates from 0.
            if (dialogAlpha < 720) {
                dialogAlpha = dialogAlpha + 20;
            }
            int len = touches.size();
            for (i = 0; i < len; i++) {
                TouchEvent event = touches.get(i);

                if (event.type == 1) {
                    if (isTouchInRect(event, continueButton.getX(), continueButton.getY(), 150, 100)) {
                        Assets.buttonSound.play(1);
                        releaseAssets();
                        Assets.confirmSound.stop();
                        Assets.cancelSound.stop();
                        AssetLoadScreen.stage = 1;
                        appContext.setScreen(new AssetLoadScreen(appContext));
                        state = GameState.ROTATING;
                        // releaseAssets has nulled buttons, bubbles and paint, so the handler must
                        // return at once instead of reading them for the next event.
                        return;
                    } else if (isTouchInRect(event, continueButton.getX() + 170, continueButton.getY(), 150, 100)) {
                        Assets.buttonSound.play(1);
                        releaseAssets();
                        Assets.confirmSound.stop();
                        Assets.cancelSound.stop();
                        LevelSelectScreen.selectedLevel += 1;
                        // Each level takes five words from wordList. Past the last level, the next
                        // screen depends on chapter parity; otherwise stage 3 loads the next
                        // level.
                        if (LevelSelectScreen.selectedLevel >= wordList.length / 5) {
                            if (currentChapter % 2 == 0) {
                                AssetLoadScreen.stage = 1;
                                appContext.setScreen(new AssetLoadScreen(appContext));
                                state = GameState.ROTATING;
                            } else {
                                AssetLoadScreen.stage = 2;
                                appContext.setScreen(new AssetLoadScreen(appContext));
                                state = GameState.ROTATING;
                            }
                        } else {
                            AssetLoadScreen.stage = 3;
                            appContext.setScreen(new AssetLoadScreen(appContext));
                            state = GameState.ROTATING;
                        }
                        return;
                    } else {
                        // Any other touch-down has its type rewritten to 4, so it no longer
                        // matches type 1.
                        event.type = 4;
                    }
                }
            }
        }
    }

    private void drawWinMessage() {
        if (lastIndex == 10) {
            if (!bonusGranted) {
                graphics.drawPixmap(Assets.startButtonImage, 155, 760);
                paint.setColor(Color.WHITE);
                graphics.drawText("** تمام **", 360, 980, paint);
                graphics.drawText("" + finishCount, 280, 1100, paint);
            }
        }
    }

    private void drawWordSlots() {
        paint.setTextSize(43 * scaleX);
        if (fadeEffect.active)
            graphics.drawPixmapWithAlpha(Assets.alertIcon, 8, 1188, fadeEffect.getValue());
        if (markedCount < 4) {
            if (bonusIcon.active)
                graphics.drawPixmapScaled(70, 963, bonusIcon.value, bonusIcon.value, Assets.bubbleImage, 0, 920);
            else
                graphics.drawPixmap(Assets.bubbleImage, 0, 920);
        }
        paint.setColor(brownColor);
        if (answers[slotIndex] != null) {
            for (int i1 = 0; i1 < answerWord.length(); i1++) {
                ScaleAnimator tile = letterTiles.get(i1);
                // A tile counts as filled while its index is within the typed answer's length.
                if (answers[slotIndex].length() > i1) {
                    // Letters are laid out right to left at x = 303 - 57*i + 28*len. A 5-letter
                    // word puts letter 0 at 443 and letter 4 at 215, roughly centring the row. The
                    // pivot sits 30 to the right of the tile and the text 38 to the right.
                    graphics.drawPixmapRotated(0, 333 - ((i1) * 57) + (answerWord.length() * 28), 100, tile.value, tile.value, Assets.tileFilled, 303 - ((i1) * 57) + (answerWord.length() * 28), 150);
                    graphics.drawText(String.valueOf(answerWord.charAt(i1)), 341 - ((i1) * 57) + (answerWord.length() * 28), 170, paint);
                } else {
                    graphics.drawPixmapRotated(0, 333 - ((i1) * 57) + (answerWord.length() * 28), 100, tile.value, tile.value, Assets.tileEmpty, 303 - ((i1) * 57) + (answerWord.length() * 28), 150);
                }
            }
        }
        if (GameActivity.coins < 240) {
            // timeLimit is in milliseconds and is split into hours, minutes and seconds, with
            // lastTickTime used as scratch. 1,790,000 gives 0, 29 and 50, drawn as "0:29:50".
            // Parts are not zero-padded, so 65,000 draws "0:1:5".
            lastTickTime = timeLimit;
            remainingHours = lastTickTime / 3600000;
            lastTickTime = lastTickTime % 3600000;

            elapsedTime = lastTickTime / 60000;
            lastTickTime = lastTickTime % 60000;

            pauseTime = lastTickTime / 1000;
            // The timer appears only once at least 10 seconds have gone from the 1,800,000 start
            // value.
            if (timeLimit <= 1790000) {
                graphics.drawPixmap(Assets.timerBackground, 0, 174);
                paint.setTextSize(34 * scaleX);
                graphics.drawText(remainingHours + ":" + elapsedTime + ":" + pauseTime, 59, 373, paint);
                paint.setTextSize(50 * scaleX);
            }
            // At zero or below, the last letter of the answer is shown.
            if (timeLimit <= 0) {
                graphics.drawPixmap(Assets.timeoutIcon, 105, 205);
                graphics.drawText(answerWord.charAt(answerWord.length() - 1) + "" + "", 145, 237, paint);
            }
        }
        if (bubbles.size() > 0) {
            for (int i1 = 0; i1 < bubbles.size(); i1++) {
                Mover b = bubbles.get(i1);
                // A bubble stays hidden until its frame count reaches its delay. countO picks the
                // image.
                if (b.frameCount >= b.delay) {
                    if (countO == 1)
                        graphics.drawPixmap(Assets.bubbleRight, b.x, b.y);
                    else if (countO == 2)
                        graphics.drawPixmap(Assets.backgroundImage, b.x, b.y);
                    else
                        graphics.drawPixmap(Assets.bubbleLeft, b.x, b.y);
                }
            }
        }
    }

    private void drawProgress() {

        if (canSkip) {
            if (hintIcon.active)
                graphics.drawPixmapScaled(0, 128, hintIcon.value, hintIcon.value, Assets.overlayImage, 0, 92);
        }
        if (coins >= coinCost) {
            graphics.fillRoundRect(452, 52, 180, 15, 2, 2, pinkColor);
            if (bonusIcon.active)
                graphics.drawPixmapScaled(570, 70, bonusIcon.value, bonusIcon.value, Assets.progressIcon, 450, 70);
            else
                graphics.drawPixmap(Assets.progressIcon, 450, 70);
        } else {
            // 180 / coinCost is integer division done first. With coinCost 5 each coin adds 36.
            // With coinCost 7 each adds 25, so the bar reaches 150 at 6 coins and jumps to the
            // full 180 at 7.
            graphics.fillRoundRect(452, 52, coins * (180 / coinCost), 15, 2, 2, pinkColor);
        }

        if (indicator.moving) {
            if (currentChapter >= chapter) {
                graphics.fillRect(indicator.getX(), indicator.getY(), 721, 137, goldColor);

                graphics.fillRect(indicator.getX(), indicator.getY() + 132, 721, 5, amberColor2);
                graphics.drawPixmap(Assets.headerImage, indicator.getX() + 75, indicator.getY() + 3);

                graphics.fillRoundRect(indicator.getX() + 120, indicator.getY() + 59, barWidth, 19, 5, 5, amberColor);
                graphics.fillRect(indicator.getX() + 120, indicator.getY() + 65, barWidth, 6, yellowColor);
                if (extraCount > 0) {
                    graphics.drawPixmapScaled(indicator.getX() + 320, indicator.getY() + 3, 0.32f, 0.32f, Assets.sparkImage, indicator.getX() + 320, indicator.getY() + 3);
                }
            }
        }
    }

    private void drawHintBoard() {
        if (!bonusGranted) {
            if (countN == 2) {
                paint.setTextSize(43 * scaleX);
                paint.setColor(brownColor);
                // For a 4-letter word the rectangle starts at x 487 with width -236. It sits
                // behind the same tile row as drawWordSlots, drawn at a fixed 0.65 scale.
                graphics.fillRect(375 + (answerWord.length() * 28), 128, (answerWord.length() * -57) - 8, 65, Color.GREEN);
                for (int i1 = 0; i1 < answerWord.length(); i1++) {
                    graphics.drawPixmapRotated(0, 333 - ((i1) * 57) + (answerWord.length() * 28), 100, 0.65f, 0.65f, Assets.tileFilled, 303 - ((i1) * 57) + (answerWord.length() * 28), 150);
                    graphics.drawText(String.valueOf(answerWord.charAt(i1)), 341 - ((i1) * 57) + (answerWord.length() * 28), 170, paint);
                }
            }
        }
    }

    /**
     * Nulls this screen's graphics, paint and lists, plus the shared static Assets images. After
     * this, update and present on this screen would fail, so it is called only right before
     * switching screens. Any screen that draws these images needs them loaded again. System.gc is
     * only a request.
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
        Assets.backdropImage = null;
        Assets.collectionFrame = null;
        Assets.tileEmpty = null;
        Assets.tileFilled = null;
        Assets.bubbleImage = null;
        Assets.bubbleLeft = null;
        Assets.bubbleRight = null;
        Assets.backgroundImage = null;
        background = null;
        Assets.startButtonImage = null;
        Assets.startPanelImage = null;
        Assets.startPanelShadow = null;
        Assets.sparkImage = null;
        Assets.progressIcon = null;
        Assets.promptFrame = null;
        Assets.promptTwo = null;
        Assets.promptOne = null;
        Assets.promptFive = null;
        Assets.promptSix = null;
        Assets.promptArrow = null;
        Assets.promptCorner = null;
        Assets.promptTail = null;
        Assets.promptGlow = null;
        Assets.dialogFrame = null;
        Assets.dialogTitle = null;
        Assets.dialogYesButton = null;
        Assets.dialogNoButton = null;
        Assets.dialogIcon = null;
        Assets.dialogShade = null;
        Assets.helpHandImage = null;
        Assets.helpArrowUp = null;
        Assets.helpArrowDown = null;
        Assets.helpArrowLeft = null;
        Assets.helpArrowRight = null;
        Assets.helpFrame = null;
        Assets.helpTitle = null;
        Assets.helpCloseButton = null;
        Assets.helpNextButton = null;
        Assets.helpBackButton = null;
        Assets.helpShade = null;
        Assets.resultFrame = null;
        Assets.leftCurtain = null;
        Assets.rightCurtain = null;
        Assets.alertIcon = null;
        Assets.headerImage = null;
        Assets.overlayImage = null;
        Assets.timerBackground = null;
        Assets.timeoutIcon = null;
        System.gc();

    }

    /**
     * Picks a random remaining character each round, so every ordering is possible and repeated
     * letters are kept. An empty string returns an empty string.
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

    @Override
    public void pause() {
        System.out.println("GameScreen ............pause");
        if (!exiting) {
            saveState();
        }
        // Closed here and reopened in resume.
        database.close();
        saveTimer();
        Assets.confirmSound.stop();
        Assets.cancelSound.stop();
        Assets.music.stop();
    }

    @Override
    public void update(float deltaTime) {
        // Animations advance by a fixed 10 per update, not by deltaTime.
        rightLabel.advance(10);
        introAnimation.advance(10);
        // Levels 6 and 14 skip these two animations. present skips drawing them under the same
        // test, so both checks must change together.
        if (currentLevel != 6 && currentLevel != 14) {
            tileHitAnimations.advance(10);
            backdrop.advance(10);
            // lastKeyCode is the x of the backdrop animation. It moves right one pixel per update
            // from -100 and wraps back after passing 1200.
            lastKeyCode++;
            if (lastKeyCode > 1200) {
                lastKeyCode = -100;
            }
        }
        bounceEffect.update(0.02f, false, true);
        helpBubble.pulse(60);
        hintIcon.pulse(250);
        indicator.switchTarget(50, 200, 0, -135);
        List<TouchEvent> touchEvents = appContext.getInput().getTouchEvents();

        // Each check reads state afresh. A handler that switches to a state tested later in this
        // method lets that handler run in the same frame with the same touch events.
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
        Assets.music.play();
        database = appContext.getDatabase();
    }

    @Override
    public void present(float deltaTime) {

        paint.setTextSize(40 * scaleX);
        paint.setColor(Color.WHITE);

        graphics.drawPixmap(Assets.backdropImage, 0, 0);

        graphics.drawPixmap(rightLabel.current(), 400, 505);
        graphics.drawPixmap(introAnimation.current(), 182, 504);
        if (currentLevel != 6 && currentLevel != 14) {
            graphics.drawPixmap(tileHitAnimations.current(), 302, 615);
            graphics.drawPixmap(backdrop.current(), lastKeyCode, 80);
        }
        // The first five buttons are the numbered word-slot rows; letter tiles start at index 5.
        for (int i1 = 0; i1 < 5; i1++) {
            FloatingSprite s = buttons.get(i1);
            graphics.drawPixmap(Assets.collectionFrame, s.getX(), s.getY());
            graphics.drawText((i1 + 1) + "", s.getX() + 35, s.getY() + 45, paint);
            if (slotStates[i1] == 1) {
                graphics.fillRoundRect(s.getX() + 330, s.getY() + 20, 100, 37, 4, 4, brownColor);
                graphics.drawText("حل شده", s.getX() + 380, s.getY() + 45, paint);
            }
        }

        paint.setColor(brownColor);
        if (countN == 2) {
            if (helpBubble.active) {
                graphics.drawPixmapScaled(200, 460, helpBubble.value, helpBubble.value, Assets.promptTwo, 100, 380);
            }
        } else {
            if (countN == 1) {
                if (helpBubble.active) {
                    graphics.drawPixmapScaled(430, 460, helpBubble.value, helpBubble.value, Assets.promptOne, 260, 380);
                    graphics.drawTextScaled(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
            if (countN == 3) {
                if (helpBubble.active) {
                    graphics.drawPixmapScaled(430, 460, helpBubble.value, helpBubble.value, Assets.promptOne, 260, 380);
                    graphics.drawTextScaled(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
            if (countN == 4) {
                if (helpBubble.active) {
                    graphics.drawPixmapScaled(200, 460, helpBubble.value, helpBubble.value, Assets.promptOne, 0, 380);
                    graphics.drawTextScaled(200, 460, helpBubble.value, helpBubble.value, feedback, 180, 420, paint);
                }
            }
            if (countN == 5) {
                if (helpBubble.active) {
                    graphics.drawPixmapScaled(430, 460, helpBubble.value, helpBubble.value, Assets.promptFive, 260, 380);
                    graphics.drawTextScaled(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
            if (countN == 6) {
                if (helpBubble.active) {
                    graphics.drawPixmapScaled(430, 460, helpBubble.value, helpBubble.value, Assets.promptSix, 260, 380);
                    graphics.drawTextScaled(430, 460, helpBubble.value, helpBubble.value, feedback, 440, 420, paint);
                }
            }
        }

        paint.setTextSize(65 * scaleX);
        for (int i5 = 5; i5 < buttons.size(); i5++) {
            FloatingSprite b = buttons.get(i5);
            if (b.isSelected()) {
                graphics.drawPixmap(Assets.tileFilled, b.getX(), b.getY());
            } else {
                graphics.drawPixmapPair(b.getSway(), b.getX() + 43, b.getY() + 43, Assets.tileEmpty, b.getX(), b.getY());
            }
            graphics.drawText(b.getLabel(), b.getX() + 43, b.getY() + 48, paint);
        }
        if (flashes != null) {
            for (int i7 = 0; i7 < flashes.size(); i7++) {
                graphics.drawRect(flashes.get(i7).x, flashes.get(i7).y, flashes.get(i7).width, flashes.get(i7).height, buttonShade);
            }
        }
        paint.setColor(Color.WHITE);
        if (hintText.length() > 0) {
            // The width is 20 per character plus 60, starting 10 per character left of 330, so the
            // box stays centred on x 360 where the text is drawn. Three characters give 300 to
            // 420.
            graphics.fillRoundRect(330 - (hintText.length() * 10), 650, (hintText.length() * 20 + 60), 80, 4, 4, shadeColor);
        }
        graphics.drawText(hintText, 360, 700, paint);
        paint.setTextSize(50 * scaleX);
        graphics.drawText(GameActivity.coins + "", 145, 60, paint);
        if (AssetLoadScreen.catIndex != 0 && AssetLoadScreen.catIndex != 2) {
            paint.setColor(Color.GRAY);
            graphics.drawText("مرحله " + (currentLevel + 1), 363, 55, paint);
            paint.setColor(Color.WHITE);
        } else
            graphics.drawText("مرحله " + (currentLevel + 1), 363, 55, paint);

        // Recounted every frame from slotStates. drawWordSlots, called further down, uses this
        // count.
        markedCount = 0;
        for (int i3 = 0; i3 < 5; i3++) {
            if (slotStates[i3] == 1)
                markedCount += 1;
        }

        for (int i4 = 0; i4 < markedCount; i4++) {
            // One green dot per solved slot, stepping left by 26 from x 683.
            graphics.drawCircle(683 - (i4 * 26), 715, 11, Color.GREEN, Paint.Style.FILL);
        }
        if (countO == 1) {
            if (bounceEffect.active)
                graphics.drawPixmapScaled(665, 72, bounceEffect.value, bounceEffect.value, Assets.bubbleRight, 635, 20);
        } else {
            if (countO == 0) {
                if (bounceEffect.active)
                    graphics.drawPixmapScaled(50, 65, bounceEffect.value, bounceEffect.value, Assets.bubbleLeft, 30, 25);
            }
        }
        if (state == GameState.Running) {
            drawWordSlots();
        }
        drawProgress();
        if (state == GameState.ROTATING) {
            if (lastIndex == 10) {
                if (!bonusGranted) {
                    graphics.drawPixmap(Assets.startButtonImage, 155, 760);
                    graphics.drawPixmap(Assets.bubbleImage, 280, 920);
                    graphics.drawText(markedCount + "", 280, 1100, paint);
                }
            }
            drawHintBoard();
        }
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
        // && binds before ||, so back counts in Running, or in ROTATING only while bonusGranted is
        // false.
        if (state == GameState.Running || state == GameState.ROTATING && !bonusGranted) {
            finished = true;
        }
    }

    void saveTimer() {
        SharedPreferences.Editor edit = appContext.getSettings().getPreferences().edit();
        edit.putString("tmrbb", encodeBase64(String.valueOf(timeLimit)));
        // commit writes synchronously, so the value is stored before pause continues.
        edit.commit();
    }

    void saveProgress() {
        SharedPreferences.Editor edit = appContext.getSettings().getPreferences().edit();
        // Stored as a plain int, unlike the encoded strings in saveState.
        edit.putInt("hppzzzz", GameActivity.hitPoints);
        edit.commit();
    }

    void saveState() {
        SharedPreferences.Editor edit = appContext.getSettings().getPreferences().edit();
        edit.putString("cckk", encodeBase64(String.valueOf(GameActivity.coins)));
        edit.putString("ghbbbb", encodeBase64(String.valueOf(coins)));
        edit.putString("ghbblii", encodeBase64(String.valueOf(coinCost)));
        edit.putString("mrkkk", encodeBase64(String.valueOf(activeIndex)));
        edit.putString("fskkk", encodeBase64(String.valueOf(chapter)));
        // Keys join the prefix and the chapter, level and slot numbers with no separator, so
        // chapter 1, level 3, slot 2 gives "ansss132". loadState and clearSavedState must build
        // exactly the same strings.
        edit.putString("bfrk" + currentChapter + currentLevel, encodeBase64(String.valueOf(lastIndex)));
        // Only the current slot's state and answer are written, while loadState reads all five
        // slots.
        edit.putString("ansss" + currentChapter + currentLevel + slotIndex,
                encodeBase64(String.valueOf(slotStates[slotIndex])));
        edit.putString("jvvv" + currentChapter + currentLevel + slotIndex,
                answers[slotIndex]);

        edit.commit();
    }

    void loadState() {
        SharedPreferences pre = appContext.getSettings().getPreferences();
        // Each stored number is decoded and then parsed. Text that isn't a decimal integer makes
        // Integer.valueOf throw NumberFormatException. The defaults are given in encoded form, so
        // they pass through the same decode.
        GameActivity.coins = Integer.valueOf(decodeBase64(pre.getString("cckk", "MTIw")));
        coins = Integer.valueOf(decodeBase64(pre.getString("ghbbbb", "MA==")));
        coinCost = Integer.valueOf(decodeBase64(pre.getString("ghbblii", "NQ==")));
        activeIndex = Integer.valueOf(decodeBase64(pre.getString("mrkkk", "MA==")));
        chapter = Integer.valueOf(decodeBase64(pre.getString("fskkk", "MA==")));
        lastIndex = Integer.valueOf(decodeBase64(pre.getString("bfrk" + currentChapter + currentLevel, "MTA=")));
        // A missing key leaves savedHash unchanged, because its current value is the default.
        savedHash = pre.getString("mkhfSv", savedHash);
        for (int i1 = 0; i1 < slotStates.length; i1++) {
            slotStates[i1] = Integer.valueOf(decodeBase64(pre.getString("ansss" + currentChapter + currentLevel + i1, "MA==")));
            answers[i1] = pre.getString("jvvv" + currentChapter + currentLevel + i1, "");
        }
        hintsLeft = Integer.valueOf(decodeBase64(pre.getString("fvdkk", "MA==")));
        bonusPoints = Integer.valueOf(decodeBase64(pre.getString("vdddkk", "MA==")));
        timeLimit = Integer.valueOf(decodeBase64(pre.getString("tmrbb", "MA==")));
    }

    void clearSavedState() {
        // Setting exiting stops pause() from calling saveState, which would otherwise write back
        // the bfrk, ansss and jvvv keys that are removed below.
        exiting = true;
        SharedPreferences pre = appContext.getSettings().getPreferences();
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
