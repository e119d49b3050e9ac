/*
 * Drives LevelSelectScreen through ScreenDriver with a real GameActivity: the chapter list
 * scrolls, a chapter card opens its level grid, back closes the grid, and a level either opens
 * GameScreen or is refused. Each test starts from the stage opened in setUp and may reopen stage 2
 * straight to the list after seeding progress with put. Refusals are counted through
 * Assets.wrongSound, which setUp swaps for a Played counter, so locked.count is the number of
 * refused taps.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenDriver.QUALIFIERS)
public class LevelSelectScreenTest {
	ScreenDriver d;
	ScreenDriver.Played locked = new ScreenDriver.Played();

	@Before
	public void setUp() {
		d = new ScreenDriver();
		d.open(0);
		Assets.wrongSound = locked;
	}

	/** Taps chapter c's card: chapter 0 alone in row 0, then two a row. */
	void tapChapter(LevelSelectScreen list, int c) {
		// Chapter 3, for example, goes to row (3 + 1) / 2 = 2 and, being odd, to column 0, tapped
		// at x 215. Chapter 2 goes to row 1, column 1, tapped at x 515, and both rows are offset
		// by the list's current scroll.
		int row = (c + 1) / 2;
		int column = c == 0 || c % 2 == 1 ? 0 : 1;
		d.tap(300 * column + 215, list.scroller.getY() + 365 * row + 118);
	}

	/** Taps level l of the open grid: five a row. */
	void tapLevel(int l) {
		// Level 7, for example, is column 2 of row 1, so the tap goes to (355, 460).
		d.tap(105 * (l % 5) + 145, 355 + 105 * (l / 5));
	}

	@Test
	public void listScrollsOpensGridAndALevelOpensTheGame() {
		d.tap(360, 1205);
		assertTrue(d.screen() instanceof LevelSelectScreen);
		d.back();
		d.frame();
		assertTrue(d.screen() instanceof MainMenuScreen);

		d.tap(360, 1205);
		LevelSelectScreen list = (LevelSelectScreen) d.screen();
		int y = list.scroller.getY();
		// Dragging up by 60 points and letting go moves the list content up, so its Y falls.
		d.drag(360, 900, 840, 1);
		assertTrue(list.scroller.getY() < y);

		tapChapter(list, 0);
		assertEquals(ScreenState2.LVL, list.screenState);
		d.back();
		assertEquals(ScreenState2.Fasl, list.screenState);
		tapChapter(list, 0);
		tapLevel(1);
		assertSame(list, d.screen());
		// With nothing stored, level 1 is locked, so the screen stays and the swapped sound plays
		// once.
		assertEquals(1, locked.count);
		tapLevel(0);
		assertTrue(d.screen() instanceof GameScreen);
		assertEquals(0, LevelSelectScreen.selectedLevel);
	}

	@Test
	public void chapterPastTheLastOffersTheNewVersion() {
		d.put("fskkk", GameScreen.lastChapter + 1);
		LevelSelectScreen list = (LevelSelectScreen) d.open(2);
		// Scrolled to the end, where the last card shows.
		d.drag(360, 900, 840, 40);
		tapChapter(list, GameScreen.lastChapter + 1);
		assertEquals(ScreenState2.LVL, list.screenState);
		d.tap(350, 495);
		assertEquals("https://cafebazaar.ir/app/ir.rentavik.soltaneGhalbha/?l=fa", d.started().getDataString());
	}

	@Test
	public void levelLockRule() {
		d.put("fskkk", 1);
		d.put("mrkkk", 3);
		LevelSelectScreen list = (LevelSelectScreen) d.open(2);
		// Chapters past the one in progress stay shut.
		tapChapter(list, 2);
		assertEquals(ScreenState2.Fasl, list.screenState);
		assertEquals(1, locked.count);
		// In the chapter in progress, levels up to mrkkk open.
		tapChapter(list, 1);
		tapLevel(3);
		assertTrue(d.screen() instanceof GameScreen);
		assertEquals(1, LevelSelectScreen.selectedChapter);
		assertEquals(3, LevelSelectScreen.selectedLevel);
		// In a finished chapter every level opens.
		list = (LevelSelectScreen) d.open(2);
		tapChapter(list, 0);
		tapLevel(9);
		assertTrue(d.screen() instanceof GameScreen);
		assertEquals(9, LevelSelectScreen.selectedLevel);
	}
}
