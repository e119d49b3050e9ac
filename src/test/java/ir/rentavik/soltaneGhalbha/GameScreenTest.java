/*
 * Tests the word wheel level. It spins the wheel, spells words by dragging across letter tiles
 * found through the private buttons list, and checks the feedback, coin changes, stored keys,
 * level and chapter progress, the tutorial steps and the shape of the word lists. Helper methods
 * change static screen state and stored values, so each test opens its level through play only
 * after preparing them.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
// Real drawing: sprites on the wheel reach past the frame's edges.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ScreenDriver.QUALIFIERS)
public class GameScreenTest {
	ScreenDriver d;
	GameScreen game;

	@Before
	public void setUp() {
		d = new ScreenDriver();
		d.open(0);
		// 7 is the step the tutorial ends on, so setting it skips the tutorial; the tutorial test
		// sets 0.
		GameActivity.hitPoints = 7;
		GameScreen.state = GameState.ROTATING;
	}

	/** Opens level l of chapter c as the level grid does. */
	GameScreen play(int c, int l) {
		// Both are static, and stage 3 reads them when it opens the level.
		LevelSelectScreen.selectedChapter = c;
		LevelSelectScreen.selectedLevel = l;
		game = (GameScreen) d.open(3);
		return game;
	}

	/** Marks slots 0 to 3 of a level solved, so the next right word wins it. */
	void solveFour(int c, int l) {
		// Keys join chapter, level and slot with nothing between them; chapter 0, level 0, slot 2
		// gives "ansss002".
		for (int i = 0; i < 4; i++)
			d.put("ansss" + c + l + i, 1);
	}

	/** Runs updates while the wheel turns, then draws a frame. */
	void settle() {
		// At most 2000 updates of 33 ms each, so a wheel that never stops ends the loop instead of
		// hanging the test.
		for (int i = 0; i < 2000 && GameScreen.state == GameState.ROTATING; i++)
			d.screen().update(33);
		d.frame();
	}

	/** Taps the spin button and waits for the wheel to stop. */
	void spin() {
		d.tap(350, 960);
		settle();
		assertEquals(GameState.Running, GameScreen.state);
	}

	/**
	 * Reads GameScreen's private buttons list through reflection.
	 */
	List<FloatingSprite> sprites() throws Exception {
		Field buttons = GameScreen.class.getDeclaredField("buttons");
		buttons.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<FloatingSprite> all = (List<FloatingSprite>) buttons.get(game);
		return all;
	}

	/** The letter tiles of the selected word. */
	List<FloatingSprite> tiles() throws Exception {
		List<FloatingSprite> tiles = new ArrayList<>();
		// The first five sprites are the level's word slots, and the slot under the marker sits at
		// x 135. The letter tiles come after them, tagged with their slot's index.
		for (FloatingSprite s : sprites().subList(5, sprites().size()))
			if (s.index == game.slotIndex)
				tiles.add(s);
		return tiles;
	}

	/** Drags from tile to tile spelling word and lets go; null when the tiles cannot spell it. */
	String spell(String word) throws Exception {
		List<FloatingSprite> path = new ArrayList<>();
		// Greedy matching: for each letter it takes the first unused tile with that label.
		// Repeated letters then land on separate tiles.
		for (int i = 0; i < word.length(); i++)
			for (FloatingSprite s : tiles())
				if (path.size() == i && s.getLabel().equals(word.substring(i, i + 1)) && !path.contains(s))
					path.add(s);
		// Returns before touching anything, so a word that cannot be spelled leaves the screen as
		// it was.
		if (path.size() < word.length())
			return null;
		// Touches each tile 43 px in from its top-left corner: down on the first tile, a move on
		// each of the rest.
		for (FloatingSprite s : path)
			d.touch(s == path.get(0) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, s.getX() + 43, s.getY() + 43);
		FloatingSprite last = path.get(path.size() - 1);
		d.touch(MotionEvent.ACTION_UP, last.getX() + 43, last.getY() + 43);
		d.frame();
		return word;
	}

	/** Solves the last open slot of a level prepared with solveFour. */
	void win() throws Exception {
		spin();
		spell(game.answerWord);
		assertEquals(GameState.Win, GameScreen.state);
		// One hundred frames let the win play out, so the continue button is ready.
		d.frames(100);
	}

	void tapContinue(int dx) {
		// Taps 75 px across and 50 px down from the button's corner, plus dx. All the tests here
		// pass 170.
		d.tap(game.continueButton.getX() + dx + 75, game.continueButton.getY() + 50);
	}

	@Test
	public void spinChoosesTheWordUnderTheMarkerAndItsTilesSolveIt() throws Exception {
		play(0, 0);
		spin();
		int slot = game.slotIndex;
		assertEquals(135, sprites().get(slot).getX());
		// A wordList entry is the answer, then a plus, then more text; the answer is the part
		// before the plus.
		assertEquals(game.wordList[slot].split("\\+")[0], game.answerWord);

		spell(game.answerWord);
		assertEquals("آفرین درسته ...", game.feedback);
		// A solved slot is marked in slotStates, stored under its key, and the wheel turns again.
		assertEquals(1, game.slotStates[slot]);
		assertEquals(1, d.stored("ansss00" + slot));
		assertEquals(GameState.ROTATING, GameScreen.state);
	}

	@Test
	public void aWordOfAnotherLengthGetsTheLengthMessage() throws Exception {
		play(0, 0);
		spin();
		// Two letters are shorter than any answer, since answers have at least 3.
		spell(tiles().get(0).getLabel() + tiles().get(1).getLabel());
		assertEquals("جواب این قسمت" + game.answerWord.length() + "حرفی هست", game.feedback);
		assertEquals(GameState.Running, GameScreen.state);
	}

	@Test
	public void aHiddenWordPaysOnceThenIsAlreadyFound() throws Exception {
		play(0, 0);
		spin();
		String hidden = null;
		// Tries the words whose state is 0 one at a time, until one can be spelled from these
		// tiles.
		Cursor words = game.database.rawQuery("select Word from Words where state = ?", new String[]{"0"});
		while (hidden == null && words.moveToNext())
			hidden = spell(words.getString(0));
		words.close();

		assertEquals("یک کلمه مخفی پیدا شد: " + hidden, game.feedback);
		assertEquals(1, game.hiddenWordsFound);
		assertEquals(1, d.stored("ghbbbb"));
		// Spelling the same word again gives the already-found message, and the count stays the
		// same.
		spell(hidden);
		assertEquals("قبلا این کلمه رو پیدا کردی", game.feedback);
		assertEquals(1, game.hiddenWordsFound);
	}

	@Test
	public void aLetterCosts120Coins() throws Exception {
		// 359 coins pay for two letters at 120 each, leaving 119, which is short for a third.
		d.put("cckk", 359);
		play(0, 0);
		spin();
		d.tap(100, 1220);
		d.tap(100, 1220);
		assertEquals(game.answerWord.substring(0, 2), game.answers[game.slotIndex]);
		assertEquals(119, GameActivity.coins);
		d.tap(100, 1220);
		assertEquals(2, game.answers[game.slotIndex].length());
		assertEquals("سکه کافی نداری", game.feedback);
	}

	@Test
	public void shuffleSpinsTheWheelAgain() throws Exception {
		play(0, 0);
		spin();
		d.tap(70, 970);
		assertEquals(GameState.ROTATING, GameScreen.state);
		settle();
		assertEquals(GameState.Running, GameScreen.state);
	}

	/** Taps a character once the speech bubble is gone. */
	String say(int x) {
		// Waits up to 200 frames for the help bubble to close, because taps are not checked
		// against a character while it shows.
		for (int i = 0; i < 200 && game.helpBubble.active; i++)
			d.frame();
		d.tap(x, 560);
		return game.feedback;
	}

	@Test
	public void theCoupleSayTheirLines() throws Exception {
		play(0, 0);
		spin();
		// x 190 and x 440 are the two characters; each line said must come from that character's
		// list.
		assertTrue(Arrays.asList(game.quoteLinesPrimary).contains(say(190)));
		assertTrue(Arrays.asList(game.quoteLinesSecondary).contains(say(440)));
	}

	@Test
	public void hiddenWordsTradeForCoinsAtAPriceRisingBy5To50() throws Exception {
		d.put("ghbbbb", 5);
		play(0, 0);
		spin();
		// Trading the five stored words takes the coins from 120 to 130 and raises the price to
		// 10. A second tap with no words left pays nothing.
		d.tap(550, 275);
		assertEquals(130, GameActivity.coins);
		assertEquals(0, game.hiddenWordsFound);
		assertEquals(10, game.coinCost);
		d.tap(550, 275);
		assertEquals(130, GameActivity.coins);

		// Sets the count high and the price near its cap, so two more trades show the price stops
		// at 50. That price is stored under ghbblii.
		game.hiddenWordsFound = 100;
		game.coinCost = 45;
		d.tap(550, 275);
		d.tap(550, 275);
		assertEquals(50, game.coinCost);
		assertEquals(5, game.hiddenWordsFound);
		assertEquals(50, d.stored("ghbblii"));
	}

	@Test
	public void theFifthWordWinsPaysAndNextOpensTheNextLevel() throws Exception {
		solveFour(0, 0);
		play(0, 0);
		win();
		// The winning word pays 10. The level counter moves to 1, and the level's slot keys are
		// removed.
		assertEquals(130, GameActivity.coins);
		assertEquals(1, d.stored("mrkkk"));
		assertFalse(d.prefs().contains("ansss000"));

		tapContinue(170);
		assertEquals(1, ((GameScreen) d.screen()).currentLevel);
	}

	@Test
	public void replayingAnEarlierLevelPaysNothing() throws Exception {
		// Progress is already at 3, past level 1, so winning level 1 pays nothing and the counter
		// stays where it is.
		d.put("mrkkk", 3);
		solveFour(0, 1);
		play(0, 1);
		win();
		assertEquals(120, GameActivity.coins);
		assertEquals(3, d.stored("mrkkk"));
	}

	@Test
	public void chapterEndLeadsToTheMenuOrTheListByParity() throws Exception {
		// Level 9 is chapter 0's last. Winning it shows end panel 1, moves the chapter counter to
		// 1, sets the level counter back to 0, and continue goes to the menu.
		d.put("mrkkk", 9);
		solveFour(0, 9);
		play(0, 9);
		win();
		assertEquals(1, game.endPanel);
		assertEquals(130, GameActivity.coins);
		assertEquals(1, d.stored("fskkk"));
		assertEquals(0, d.stored("mrkkk"));
		tapContinue(170);
		assertTrue(d.screen() instanceof MainMenuScreen);

		// Level 19 is chapter 1's last. It shows end panel 2, moves the chapter counter to 2, and
		// continue opens the level list.
		d.put("mrkkk", 19);
		solveFour(1, 19);
		play(1, 19);
		win();
		assertEquals(2, game.endPanel);
		assertEquals(150, GameActivity.coins);
		assertEquals(2, d.stored("fskkk"));
		tapContinue(170);
		assertTrue(d.screen() instanceof LevelSelectScreen);
	}

	/**
	 * During the tutorial, hitPoints holds the current step, and each step shows HELP.
	 */
	void assertStep(int step) {
		assertEquals(GameState.HELP, GameScreen.state);
		assertEquals(step, GameActivity.hitPoints);
	}

	@Test
	public void tutorialStepsAdvanceOnAFirstRun() throws Exception {
		// Step 0 is a first run. Each tap at (360,640) dismisses a help screen, and the spin and
		// shuffle buttons move the steps forward.
		GameActivity.hitPoints = 0;
		play(0, 7);
		assertStep(0);
		d.tap(360, 640);
		d.tap(350, 950);
		settle();
		assertStep(2);
		d.tap(360, 640);
		d.tap(70, 970);
		settle();
		assertStep(3);
		d.tap(360, 640);
		d.tap(70, 970);
		settle();
		assertStep(4);
		d.tap(70, 970);
		settle();
		assertStep(5);
		// At step 5 a letter hint shows one letter.
		d.tap(100, 1220);
		assertEquals(1, game.answers[game.slotIndex].length());
		d.tap(70, 970);
		settle();
		assertStep(6);
		// The shop button ends the tutorial: it stores step 7 under hppzzzz and opens the shop.
		d.tap(100, 40);
		assertEquals(7, d.prefs().getInt("hppzzzz", 0));
		assertTrue(d.screen() instanceof DialogScreen);
	}

	@Test
	public void shopReturnsToTheLevelAndBackLeavesToTheList() throws Exception {
		play(0, 0);
		spin();
		d.tap(100, 40);
		assertTrue(d.screen() instanceof DialogScreen);
		assertEquals(0, DialogScreen.option);
		// Back from the shop plus a frame gives a GameScreen again. The screen is read again and
		// settled before the second back leaves for the list.
		d.back();
		d.frame();
		game = (GameScreen) d.screen();
		settle();
		d.back();
		d.frame();
		assertTrue(d.screen() instanceof LevelSelectScreen);
	}

	@Test
	public void eachChapterHoldsFiveWordsPerLevel() {
		// Plays each chapter's last level: 9 for chapter 0, 19 for the others.
		for (int c = 0; c <= GameScreen.lastChapter; c++) {
			play(c, c == 0 ? 9 : 19);
			// Five words for each level, so 10 levels give 50 entries and 20 levels give 100.
			assertEquals(c == 0 ? 50 : 100, game.wordList.length);
			for (String entry : game.wordList) {
				// Without the plus, every entry must have 3 to 7 letters.
				int tiles = entry.replace("+", "").length();
				assertTrue(entry, entry.contains("+") && tiles >= 3 && tiles <= 7);
			}
		}
	}
}
