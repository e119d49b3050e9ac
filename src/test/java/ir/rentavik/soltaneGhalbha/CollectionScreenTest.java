/*
 * Tests the collection room, reached from the main menu. They cover buying with coins, wearing
 * items unlocked by videos, clearing worn items, help, sharing, the shop, back navigation, and how
 * an item index maps to a type, mode and cost.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenDriver.QUALIFIERS)
public class CollectionScreenTest {
	ScreenDriver d;

	@Before
	public void setUp() {
		d = new ScreenDriver();
		d.open(0);
	}

	/** Taps item j in the part of its cell that lies inside the grid's touch area. */
	void tapItem(CollectionScreen room, int j) {
		// Rows are 250 px apart with 3 items to a row, and a cell covers rows 1 to 232 of its
		// block. The touch area runs from 881 to 1293. For example, item 5 is in row 1 and column
		// 2, so it is tapped at x 589.
		int top = Math.max(room.scroller.getY() + 250 * (j / 3) + 1, 881);
		int bottom = Math.min(room.scroller.getY() + 250 * (j / 3) + 232, 1293);
		assertTrue("item " + j + " in view", top < bottom);
		d.tap(129 + 230 * (j % 3), (top + bottom) / 2);
	}

	@Test
	public void buysWearsClearsHelpsSharesOpensShopAndGoesBack() {
		// 4500 coins, and 10 views recorded for item 5.
		d.put("cckk", 4500);
		d.put("hvitm5", 10);
		ScreenDriver.Played error = new ScreenDriver.Played();
		Assets.wrongSound = error;
		d.tap(535, 1200);
		CollectionScreen room = (CollectionScreen) d.screen();

		// Coin items cost 300 and 100, and item 9 costs 5000. After items 0 and 11 the player has
		// 4100, so item 9 fails with one error sound, and item 10 at 4000 leaves 100.
		tapItem(room, 0);
		tapItem(room, 5);
		// Drags up to scroll the grid, so items 9 to 11 move into the touch area.
		d.drag(360, 1100, 1000, 40);
		tapItem(room, 11);
		tapItem(room, 9);
		assertEquals(1, error.count);
		tapItem(room, 10);
		assertEquals(100, GameActivity.coins);
		assertEquals(100, d.stored("cckk"));
		assertEquals(1, d.stored("hvitm10"));
		assertEquals(0, d.stored("hvitm9"));
		// An item's type picks its slot: item 0 has type 0, item 11 type 1, item 5 type 2 and item
		// 10 type 3.
		int[] worn = {0, 11, 5, 10};
		for (int slot = 0; slot < 4; slot++) {
			assertEquals(worn[slot], d.stored("lststl" + slot));
			assertSame(Assets.effectCache[worn[slot]], room.selectedImages[slot]);
		}

		// Clearing empties every slot and stores 200 in each slot key.
		d.tap(510, 710);
		for (int slot = 0; slot < 4; slot++) {
			assertNull(room.selectedImages[slot]);
			assertEquals(200, d.stored("lststl" + slot));
		}
		d.tap(655, 85);
		assertEquals(GameState2.HELP, CollectionScreen.state);
		d.back();
		assertEquals(GameState2.ROOM, CollectionScreen.state);
		d.tap(265, 710);
		assertEquals(Intent.ACTION_CHOOSER, d.started().getAction());

		// A tap in the same frame after the shop button's is left with the room.
		d.touch(MotionEvent.ACTION_DOWN, 140, 45);
		d.touch(MotionEvent.ACTION_UP, 140, 45);
		d.tap(360, 600);
		assertTrue(d.screen() instanceof DialogScreen);
		// The first back closes the dialog and returns to the room; the second goes back to the
		// menu. A frame after each back lets the screen switch take place.
		d.back();
		d.frame();
		assertTrue(d.screen() instanceof CollectionScreen);
		d.back();
		d.frame();
		assertTrue(d.screen() instanceof MainMenuScreen);
	}

	@Test
	public void itemCodeGivesTypeModeAndCost() {
		CollectionScreen room = (CollectionScreen) d.open(4);
		// Each row is the type, mode and cost for item i. Mode 1 items count videos instead of
		// coins, as with item 1, which needs 5.
		int[][] expected = {{0, 0, 300}, {1, 1, 5}, {0, 0, 500}, {3, 1, 15}, {0, 0, 2500}, {2, 1, 10},
				{2, 1, 10}, {3, 0, 4000}, {0, 0, 2500}, {3, 0, 5000}, {3, 0, 4000}, {1, 0, 100}, {3, 0, 5000},
				{1, 0, 300}, {0, 0, 700}};
		for (int i = 0; i < expected.length; i++) {
			CollectionItem item = new CollectionItem(room, i);
			assertArrayEquals(expected[i], new int[] {item.getType(), item.getMode(), item.getCost()});
		}
	}

	@Test
	public void videoItemIsWornOnceItsViewsReachTheCostAndHelpStillCloses() {
		// Four views are stored, one short of item 1's cost of 5.
		d.put("hvitm1", 4);
		CollectionScreen room = (CollectionScreen) d.open(4);
		tapItem(room, 1);
		assertEquals(GameState2.DIALGSTATE, CollectionScreen.state);
		// Back leaves the confirmation open; its button wears the item.
		d.back();
		assertEquals(GameState2.DIALGSTATE, CollectionScreen.state);
		// The confirmation's button stores item 1 in slot 1, which its type 1 picks.
		d.tap(360, 705);
		assertEquals(1, d.stored("lststl1"));

		d.tap(655, 85);
		d.back();
		assertEquals(GameState2.ROOM, CollectionScreen.state);
	}
}
