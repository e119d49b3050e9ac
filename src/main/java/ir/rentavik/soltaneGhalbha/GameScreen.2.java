package ir.rentavik.soltaneGhalbha;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;
import ir.rentavik.framework.implementation.AndroidGame;

import java.util.ArrayList;
import java.util.List;

public class GameScreen extends Screen {
    static String dialogMessage;
    static int dialogMode;
    static GameState state = GameState.ROTATING;
    int offsetX;
    int frameCounter;
    SQLiteDatabase database;
    String answerWord;
    int countN;
    int countO;
    int currentSlot;
    int hiddenWordCount;
    int bonusCount;
    int bonusCounter;
    private ArrayList<InputEvent> lines;
    boolean autoRun;
    boolean finished;
    boolean helpShown;
    int chapter;
    int activeIndex;
    float dialogAlpha;
    int offsetY;
    int markedCount;
    int score;
    Graphics g = game.getGraphics();
    float scaleX = AndroidGame.scaleX;
    float scaleY = AndroidGame.scaleY;
    Pixmap background = Assets.particle;
    String hintText = "";
    String feedback = "";
    int maxLetters = 5;
    int bonusPerWin = 10;
    int coinCost = 5;
    int timeLimit = 1800000;
    int lastIndex = 10;
    /**
     * 1 marks a solved slot; there is one entry per word of the level.
     */
    int[] slotStates = new int[5];
    String[] answers = new String[5];
    private ArrayList<FloatingSprite> buttons = new ArrayList<>();
    private ArrayList<Mover> bubbles = new ArrayList<>();
    private ArrayList<ScaleAnimator> letterTiles = new ArrayList<>();
    int buttonShade = Color.argb(128, 255, 255, 255);
    int panelColor = Color.rgb(221, 208, 172);
    int currentLevel;
    int currentChapter;
    int extraCount;
    int gridCol;
    String[] wordList;
    PathMover secondaryMover;
    PathMover continueButton;
    FadeAnimator fadeEffect;
    ScaleAnimator helpBubble;
    ScaleAnimator hintIcon;
    ScaleAnimator bounceEffect;
    ScaleAnimator bonusIcon;
    Animation animation;
    Paint paint;
    boolean bonusGranted;

    private void updateFrame(List<TouchEvent> events, float delta) {
        int fadeDelay = 17;
        fadeEffect.update(fadeDelay, true, true);
        bonusIcon.update(0.02f, false, true);
        bonusCount++;

        // The countdown drops by 30 each frame and stops at 0; from 1800000 that takes 60000
        // frames.
        if (timeLimit > 0) {
            timeLimit -= 30;
        }
        // This fires on the frame that leaves exactly 30, one step before the count reaches 0.
        if (timeLimit == 30) {
            Assets.timeUpSound.play(1f);
        }

        int bonusThreshold = 500;
        // bonusCount rises once per frame, so this fires only on frame 500, and only if the player
        // cannot afford the 120-coin hint.
        if (bonusCount == bonusThreshold && GameActivity.coins < 120) {
            helpShown = true;
            hintIcon.setRange(0f, 0f);
            Assets.alertSound.play(1f);
        }

        // Every 400 frames the fade restarts from 0 to 255 with an alert sound.
        if ((bonusCount % 400) == 0) {
            fadeEffect.setRange(0, 255);
            Assets.alertSound.play(1f);
        }

        if ((bonusCount % 700) == 0) {
            bonusIcon.setRange(0.9f, 1f);
        }

        // Indices 0 to 4 hold the rotating pieces that the shuffle starts, so letter tiles begin
        // at 5.
        for (int i = 5; i < buttons.size(); i++) {
            FloatingSprite btn = buttons.get(i);
            if (btn.index == currentSlot) {
                btn.updateSway();
            }
        }

        if (bubbles.size() > 0) {
            for (int i = 0; i < bubbles.size(); i++) {
                Mover m = bubbles.get(i);
                // A bubble moves while it is above its limit and right of x 50; after that it is
                // dropped from the list.
                if (m.y > m.limitY && m.x > 50) {
                    // countO set to 1 by a hidden-word find switches bubbles to the curved path.
                    if (countO == 1) {
                        m.updateCurved();
                    } else {
                        m.update();
                    }
                } else {
                    bubbles.remove(i);
                }
            }
        }

        if (letterTiles.size() > 0) {
            for (int i = 0; i < letterTiles.size(); i++) {
                ScaleAnimator sp = letterTiles.get(i);
                if (sp.active) {
                    // Each tile's pulse waits 5 more frames than the one before it, so the tiles
                    // ripple in order.
                    int tileDelay = i * 5;
                    sp.pulse(tileDelay, 3, 0.1f);
                }
            }
        }

        int eventCount = events.size();
        for (int idx = 0; idx < eventCount; idx++) {
            TouchEvent evt = (TouchEvent) events.get(idx);

            if (evt.type == 0) {
                for (int j = 5; j < buttons.size(); j++) {
                    FloatingSprite btn = buttons.get(j);
                    // Tiles from index 5 on are letters, and only those belonging to the current
                    // slot react.
                    if (isTouchInRect(evt, btn.getX(), btn.getY(), 86, 86) && !btn.isSelected() && btn.index == currentSlot) {
                        Assets.letterSound.play(1f);
                        btn.setSelected(true);
                        hintText = new StringBuilder(String.valueOf(hintText)).append(btn.getLetter()).toString();
                        System.out.println("touch..................");
                        lines = new ArrayList<>();
                        // 43 is half of the 86-pixel tile hit box, so each segment starts at the
                        // tile centre. A press starts a fresh list, while score keeps counting
                        // until the release resets it.
                        lines.add(new InputEvent(btn.getX() + 43, btn.getY() + 43, btn.getX() + 43, btn.getY() + 43));
                        score++;
                    }
                }
            }

            if (evt.type == 2) {
                for (int j = 5; j < buttons.size(); j++) {
                    FloatingSprite btn = buttons.get(j);
                    if (isTouchInRect(evt, btn.getX(), btn.getY(), 86, 86) && !btn.isSelected() && btn.index == currentSlot) {
                        Assets.letterSound.play(1f);
                        btn.setSelected(true);
                        hintText = new StringBuilder(String.valueOf(hintText)).append(btn.getLetter()).toString();
                        System.out.println("touch..................");
                        // A drag that began off every tile has no line list yet, so the first tile
                        // reached starts one.
                        if (lines == null) {
                            lines = new ArrayList<>();
                            lines.add(new InputEvent(btn.getX() + 43, btn.getY() + 43, btn.getX() + 43, btn.getY() + 43));
                            score++;
                        } else {
                            // The segment at score - 1 is the one still following the finger; it
                            // is closed at this tile's centre before a new one opens here.
                            lines.get(score - 1).setEnd(btn.getX() + 43, btn.getY() + 43);
                            lines.add(new InputEvent(btn.getX() + 43, btn.getY() + 43, btn.getX() + 43, btn.getY() + 43));
                            score++;
                        }
                    }
                }
                // While the drag stays over the letter area (x 136 to 583, y 741 to 1178), the
                // open segment's end tracks the finger.
                if (lines != null && isTouchInRect(evt, 135, 740, 450, 440)) {
                    lines.get(score - 1).setEnd(evt.x, evt.y);
                }
            }

            if (evt.type == 1) {
                for (int j = 5; j < buttons.size(); j++) {
                    FloatingSprite btn = buttons.get(j);
                    btn.setSelected(false);
                }

                // A non-zero score means letters were dragged, so the release is a word attempt;
                // otherwise it is a tap on the screen's buttons.
                if (score != 0) {
                    System.out.println("correct   " + answerWord + " type  " + hintText);
                    if (answerWord.equals(hintText)) {
                        Assets.correctSound.play(1f);
                        feedback = "\u0622\u0641\u0631\u06cc\u0646 \u062f\u0631\u0633\u062a\u0647 ...";
                        answers[currentSlot] = answerWord;
                        countN = 2;
                        helpBubble.setRange(0f, 0f);
                        lastIndex = 10;
                        slotStates[currentSlot] = 1;

                        // An expired countdown is refilled by a correct word, but only to 1000000.
                        if (timeLimit <= 30) {
                            timeLimit = 1000000;
                            saveTimer();
                        }

                        int correctCount = 0;
                        for (int k = 0; k < slotStates.length; k++) {
                            if (slotStates[k] == 1) {
                                correctCount++;
                            }
                        }

                        // All five slots solved ends the level, and the countdown goes back to its
                        // full 1800000.
                        if (correctCount == maxLetters) {
                            timeLimit = 1800000;
                            saveTimer();
                            state = GameState.Win;
                            Assets.gameMusic.stop();
                            bonusIcon.setRange(0.9f, 1f);
                            bonusIcon.setMaxCycles(2);

                            for (int k = 0; k < 5; k++) {
                                // (int)(random * 21) gives 0 to 20; times 5 minus 10 gives an x
                                // offset from -10 to 90 in steps of 5.
                                int jitter = (int) (Math.random() * 21) * 5 - 10;
                                Mover mv = new Mover(this, jitter + 400, k * 2 + 570, k * 2 + 10, 1, -10, 200);
                                bubbles.add(mv);
                            }

                            // The reward is paid only when the level played is at or past the
                            // saved progress marker; replaying an earlier level takes the
                            // "winSecondTime" branch.
                            if (currentChapter >= chapter && currentLevel >= activeIndex) {
                                System.out.println("winFirstTime");
                                GameActivity.coins += bonusPerWin;
                                activeIndex++;
                                // Each level uses five words, so a list of 40 words gives 8 levels
                                // per chapter.
                                if (activeIndex >= wordList.length / 5) {
                                    System.out.println("winFirstTime===FaslEnd");
                                    // Even chapters show the chapter-end overlay (offsetX 1); odd
                                    // chapters pay 10 more coins and show the level-end overlay
                                    // with the bonus badge (offsetX 2).
                                    if (chapter % 2 == 0) {
                                        System.out.println("winFirstTime===FaslEnd===Roozname");
                                        Assets.chapterEndMusic.play();
                                        offsetX = 1;
                                        continueButton.setTargetY(920);
                                    } else {
                                        System.out.println("winFirstTime===FaslEnd===NotRoozname");
                                        Assets.levelEndMusic.play();
                                        offsetX = 2;
                                        GameActivity.coins += 10;
                                    }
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

                        // The save always comes first; on a completed level the clear is the last
                        // write.
                        saveState();
                        if (correctCount == maxLetters) {
                            clearSavedState();
                        }
                    } else {
                        System.out.println("lenght   " + hintText.length() + " ?  " + answerWord.length());
                        // Words under 3 letters are never looked up and always get the length
                        // message.
                        if (hintText.length() >= 3) {
                            Cursor cur = database.rawQuery("select * from Words where Word=?", new String[]{hintText});
                            if (cur == null) {
                                Assets.wrongSound.play(1f);
                            } else if (cur.moveToFirst()) {
                                // This local int shadows the static GameState field of the same
                                // name, so inside this block "state" is the word's column value.
                                int state = Integer.valueOf(cur.getString(1));
                                // A stored value of 0 marks a hidden word not yet found; the
                                // UPDATE below sets it to 1, so a second find takes the else
                                // branch.
                                if (state == 0) {
                                    Assets.hiddenWordSound.play(1f);
                                    feedback = "\u06cc\u06a9 \u06a9\u0644\u0645\u0647 \u0645\u062e\u0641\u06cc \u067e\u06cc\u062f\u0627 \u0634\u062f: "
                                            + cur.getString(0);
                                    countN = 5;
                                    helpBubble.setRange(0f, 0f);
                                    bounceEffect.setRange(1f, 1.1f);
                                    countO = 1;
                                    hiddenWordCount++;
                                    saveState();

                                    for (int k = 0; k < 5; k++) {
                                        int jitter = (int) (Math.random() * 21) * 5 - 10;
                                        Mover mv = new Mover(this, jitter + 340, k * 2 + 650, k * 2, 10, -20, 30);
                                        bubbles.add(mv);
                                    }

                                    // The update runs once the returned cursor is moved.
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
                                // The length message appears only when the length differs from the
                                // answer; a wrong word of the right length just plays the error
                                // sound.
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
                    // Every attempt, right or wrong, clears the drag so the next press starts from
                    // nothing.
                    lines = null;
                    score = 0;
                    hintText = "";
                } else {
                    if (isTouchInRect(evt, 0, 920, 150, 110)) {
                        markedCount = 0;
                        for (int k = 0; k < 5; k++) {
                            if (slotStates[k] == 1) {
                                markedCount++;
                            }
                        }
                        // Shuffling is refused once 4 or more slots are solved.
                        if (markedCount < 4) {
                            Assets.shuffleSound.play(1f);
                            bonusGranted = true;
                            autoRun = true;
                            state = GameState.ROTATING;
                            saveState();
                            if (timeLimit <= 30) {
                                timeLimit = 1800000;
                                saveTimer();
                            }
                            feedback = "";
                            countN = 0;
                            // The rotation amount is 40, 60 or 80: a random 0 to 2, plus 2, times
                            // 20.
                            int shuffleOffset = ((int) (Math.random() * 3) + 2) * 20;
                            for (int k = 0; k < 5; k++) {
                                FloatingSprite btn = buttons.get(k);
                                btn.startRotation(shuffleOffset);
                            }
                        }
                    }

                    if (isTouchInRect(evt, 10, 1190, 200, 70)) {
                        // answers[currentSlot] must already hold a string here. Each purchase
                        // costs 120 coins and reveals one more leading letter of answerWord, until
                        // it is fully shown.
                        if (answers[currentSlot].length() < answerWord.length() && GameActivity.coins >= 120) {
                            Assets.hintSound.play(1f);
                            int charIndex = answers[currentSlot].length();
                            answers[currentSlot] = answerWord.substring(0, charIndex + 1);
                            GameActivity.coins -= 120;
                            saveState();
                        } else {
                            Assets.wrongSound.play(1f);
                            feedback = "\u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0646\u062f\u0627\u0631\u06cc";
                            countN = 6;
                            helpBubble.setRange(0f, 0f);
                        }
                    }
                    if (isTouchInRect(evt, 250, 1190, 200, 70)) {
                        Assets.clickSound.play(1f);
                        game.openLink(0);
                    }
                    if (isTouchInRect(evt, 490, 1190, 200, 70)) {
                        Assets.shareSound.play(1f);
                        String msg = "\u0633\u0644\u0627\u0645 \u0645\u0646 \u062a\u0648\u06cc \u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u0627\u0632 \u0628\u0627\u0632\u06cc \u06af\u06cc\u0631 \u06a9\u0631\u062f\u0645\u060c \u0628\u0628\u06cc\u0646 \u0645\u06cc\u062a\u0648\u0646\u06cc \u06a9\u0645\u06a9\u0645 \u06a9\u0646\u06cc\u061f \u0644\u06cc\u0646\u06a9 \u0628\u0627\u0632\u06cc \u0631\u0648 \u0647\u0645 \u0628\u0631\u0627\u062a \u0645\u06cc\u0641\u0631\u0633\u062a\u0645 \u062d\u062a\u0645\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0634 \u06a9\u0646\u06cc";
                        game.shareText(msg);
                    }
                    if (isTouchInRect(evt, 10, 10, 260, 70)) {
                        Assets.clickSound.play(1f);
                        releaseAssets();
                        MenuState.option = 0;
                        AssetLoadScreen.stage = 5;
                        game.setScreen(new AssetLoadScreen(game));
                    }
                    // This leaves the screen the same way as the top-left button, but only while
                    // the help prompt is up and its icon is still animating.
                    if (isTouchInRect(evt, 0, 92, 300, 80) && helpShown && hintIcon.active) {
                        Assets.clickSound.play(1f);
                        releaseAssets();
                        MenuState.option = 0;
                        AssetLoadScreen.stage = 5;
                        game.setScreen(new AssetLoadScreen(game));
                    }
                    if (isTouchInRect(evt, 110, 470, 160, 180) && !helpBubble.active) {
                        Assets.characterSound.play();
                        Assets.characterSound.play(1f);
                        // The index runs from 0 to 3, so both quote arrays need at least four
                        // entries.
                        int quoteIndex = (int) (Math.random() * 4) + 0;
                        feedback = quotePrimary[quoteIndex];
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
                        Assets.characterSound.play();
                        Assets.characterSound.play(1f);
                        int quoteIndex = (int) (Math.random() * 4) + 0;
                        feedback = quoteSecondary[quoteIndex];
                        countN = 3;
                        helpBubble.setRange(0f, 0f);
                        countO = 2;
                        for (int k = 0; k < 5; k++) {
                            int jitter = (int) (Math.random() * 21) * 5 - 10;
                            Mover mv = new Mover(this, jitter + 140, k * 2 + 570, k * 2 + 30, 1, -10, 200);
                            bubbles.add(mv);
                        }
                    }
                    // Found hidden words are traded for 10 coins. The price starts at 5 and rises
                    // by 5 per trade until it reaches 50.
                    if (isTouchInRect(evt, 450, 230, 200, 90) && hiddenWordCount >= coinCost) {
                        Assets.rewardSound.play(1f);
                        hiddenWordCount -= coinCost;
                        if (coinCost < 50) {
                            coinCost += 5;
                        }
                        GameActivity.coins += 10;
                        bounceEffect.setRange(1.2f, 1.3f);
                        countO = 0;
                        saveState();
                        for (int k = 0; k < 10; k++) {
                            // This gives offsets from -5 to 45 in steps of 5, for ten coins
                            // instead of five.
                            int jitter = (int) (Math.random() * 11) * 5 - 5;
                            Mover mv = new Mover(this, jitter + 590, k * 2 + 90, k * 2, -10, -1, 20);
                            bubbles.add(mv);
                        }
                    }
                    // Type 4 matches none of the branches in this loop.
                    evt.type = 4;
                }
            }
        }

        if (finished) {
            releaseAssets();
            AssetLoadScreen.stage = 2;
            game.setScreen(new AssetLoadScreen(game));
            // state is static, so it is reset here to give the next GameScreen a known start.
            state = GameState.ROTATING;
        }
    }

    // True when the touch lies strictly inside the given rectangle.
    private boolean isTouchInRect(TouchEvent evt, int x, int y, int width, int height) {
        // With x=10 and width=200, only evt.x from 11 to 208 counts; both edges and the last pixel
        // inside are excluded.
        return evt.x > x && evt.x < (x + width) - 1 && evt.y > y && evt.y < (y + height) - 1;
    }

    /**
     * Base64.DEFAULT wraps output at 76 characters and ends it with a newline, and getBytes uses
     * the platform default charset.
     */
    public static String encodeBase64(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    private void drawResultOverlay(Graphics g) {
        // For the first 80 frames only the particles whose delay has elapsed are drawn; the result
        // panel appears after that.
        if (frameCounter >= 80) {
            int alpha = 200;
            g.drawARGB(alpha, 0, 0, 0);
            paint.setTextSize(75.0f * scaleX);
            // offsetX 1 selects the chapter-end panel; 0 and 2 share the level-end panel, with 2
            // adding the bonus badge.
            if (offsetX != 0 && offsetX != 2) {
                // -12303292 is opaque dark grey (0xFF444444), and -1 is opaque white.
                paint.setColor(-12303292);
                g.drawRotatedPixmap(dialogAlpha, 360, 660, Assets.chapterEndImage, 40, 325);
                if (currentChapter >= extraCount && currentLevel >= gridCol) {
                    g.drawRotatedString(dialogAlpha, 360, 660, "+10", 180, 760, paint);
                } else {
                    g.drawRotatedString(dialogAlpha, 360, 660, "0", 180, 760, paint);
                }
                paint.setColor(-1);
                paint.setTextSize(40.0f * scaleX);
                g.drawPixmap(Assets.buttonImage, continueButton.getX(), continueButton.getY());
                g.drawString("\u0645\u0634\u0627\u0647\u062f\u0647 \u0628\u0686\u0647", continueButton.getX() + 235, continueButton.getY() + 50, paint);
            } else {
                if (bonusIcon.active) {
                    g.drawScaledPixmap(360, 565, bonusIcon.value, bonusIcon.value, Assets.levelEndImage, 0, 250);
                } else {
                    g.drawPixmap(Assets.levelEndImage, 0, 250);
                }
                g.drawPixmap(Assets.buttonImage, continueButton.getX(), continueButton.getY());
                if (currentChapter >= extraCount && currentLevel >= gridCol) {
                    if (currentLevel + 1 >= wordList.length / 5) {
                        paint.setColor(-1);
                        // On a chapter's last level the shown reward counts up to 20, that is 10
                        // per win plus the 10 chapter bonus. One step every 4 frames takes 80
                        // frames.
                        if ((frameCounter % 4) == 0 && bonusCounter < 20) {
                            bonusCounter++;
                        }
                        g.drawString("+" + bonusCounter, 340, 750, paint);
                        paint.setTextSize(50.0f * scaleX);
                        g.drawString("\u0641\u0647\u0631\u0633\u062a", continueButton.getX() + 235, continueButton.getY() + 50, paint);
                        g.drawString("\u067e\u0627\u06cc\u0627\u0646 \u0641\u0635\u0644", 350, 502, paint);
                    } else {
                        paint.setColor(-1);
                        // Other levels count up to bonusPerWin, one step every 4 frames.
                        if ((frameCounter % 4) == 0 && bonusCounter < bonusPerWin) {
                            bonusCounter++;
                        }
                        g.drawString("+" + bonusCounter, 340, 750, paint);
                        paint.setTextSize(50.0f * scaleX);
                        g.drawString("\u0628\u0639\u062f\u06cc", continueButton.getX() + 235, continueButton.getY() + 50, paint);
                        g.drawString("\u067e\u0627\u06cc\u0627\u0646 \u0645\u0631\u062d\u0644\u0647", 350, 502, paint);
                    }
                    if (bubbles.size() > 0 && countO == 0) {
                        for (int k = 0; k < bubbles.size(); k++) {
                            Mover m = bubbles.get(k);
                            g.drawPixmap(Assets.coinImage, m.x, m.y);
                        }
                    }
                } else {
                    g.drawString("0", 350, 750, paint);
                    paint.setColor(-1);
                    paint.setTextSize(50.0f * scaleX);
                    g.drawString("\u0628\u0639\u062f\u06cc", continueButton.getX() + 235, continueButton.getY() + 50, paint);
                    g.drawString("\u067e\u0627\u06cc\u0627\u0646 \u0645\u0631\u062d\u0644\u0647", 350, 502, paint);
                }
                if (offsetX == 2) {
                    g.drawPixmap(Assets.chapterBonusImage, 250, 245);
                }
            }
            // Bubbles set to the curved path are drawn with the background pixmap rather than
            // coins.
            if (bubbles.size() > 0 && countO == 1) {
                for (int k = 0; k < bubbles.size(); k++) {
                    Mover m = bubbles.get(k);
                    g.drawPixmap(background, m.x, m.y);
                }
            }
        } else if (bubbles.size() > 0) {
            for (int k = 0; k < bubbles.size(); k++) {
                Mover m = bubbles.get(k);
                if (m.ticks >= m.delay) {
                    g.drawPixmap(Assets.particle, m.x, m.y);
                }
            }
        }
    }

    private void handleDialogTouch(List<TouchEvent> events) {
        int eventCount = events.size();
        for (int idx = 0; idx < eventCount; idx++) {
            TouchEvent evt = (TouchEvent) events.get(idx);
            if (evt.type == 1) {
                // Modes 1 and 4 have a single button and modes 2 has two; each hit box matches the
                // button drawn by drawDialog.
                if (isTouchInRect(evt, 295, 670, 130, 70) && (dialogMode == 1 || dialogMode == 4)) {
                    state = GameState.Running;
                }
                if (isTouchInRect(evt, 375, 670, 130, 70) && dialogMode == 2) {
                    releaseAssets();
                    MenuState.option = 0;
                    AssetLoadScreen.stage = 5;
                    game.setScreen(new AssetLoadScreen(game));
                    // After the screen is replaced, the remaining events are not processed here.
                    return;
                }
                if (isTouchInRect(evt, 185, 670, 130, 70) && dialogMode == 2) {
                    state = GameState.Running;
                }
            }
        }
    }

    public static String decodeBase64(String input) {
        // Flag 0 is the default mode, which accepts the line breaks that encodeBase64 produces.
        return new String(Base64.decode(input, 0));
    }

    private void drawDialog(Graphics g) {
        g.drawARGB(155, 0, 0, 0);
        int boxHeight = 350;
        int boxWidth = 720;
        int boxY = 425;
        int boxX = 0;
        // A black box is drawn first, then the panel inset by 10 pixels on each side, leaving a
        // 10-pixel black border (700 by 330 at 10, 435).
        g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 5, 5, -16777216);
        g.drawRoundRect(boxX + 10, boxY + 10, boxWidth - 20, boxHeight - 20, 5, 5, panelColor);
        g.drawPixmap(Assets.dialogImage, 210, 285);
        paint.setTextSize(50.0f * scaleX);
        paint.setColor(-12303292);
        paint.setTextAlign(Paint.Align.CENTER);

        if (dialogMode == 4) {
            g.drawRoundRect(195, 485, 320, 50, 5, 5, buttonShade);
        }

        g.drawMultilineString(dialogMessage, 360, 525, paint);

        if (dialogMode == 1 || dialogMode == 4) {
            g.drawPixmap(Assets.dialogButtonImage, 265, 675);
            g.drawString("\u062e\u0628", 360, 710, paint);
        }
        if (dialogMode == 2) {
            g.drawPixmap(Assets.dialogButtonImage, 155, 675);
            g.drawString("\u062e\u0628", 250, 712, paint);
            g.drawPixmap(Assets.dialogButtonImage, 345, 675);
            g.drawString("\u0641\u0631\u0648\u0634\u06af\u0627\u0647", 440, 715, paint);
        }
    }
}
