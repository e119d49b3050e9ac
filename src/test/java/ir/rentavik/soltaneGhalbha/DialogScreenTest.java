/*
 * Checks that with no store app installed, every coin pack tapped in the shop opens notice dialog
 * type 1. The notice button returns the dialog to Running each time, and back then returns to the
 * main menu.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenDriver.QUALIFIERS)
public class DialogScreenTest {

	@Test
	public void eachPackWithoutTheStoreShowsTheNoticeAndBackReturnsToTheMenu() {
		ScreenDriver d = new ScreenDriver();
		d.open(0);
		d.tap(635, 75);
		assertTrue(d.screen() instanceof DialogScreen);

		// Tap points for the five packs in the shop.
		int[][] packs = {{170, 410}, {490, 410}, {250, 600}, {490, 670}, {360, 930}};
		for (int[] pack : packs) {
			d.tap(pack[0], pack[1]);
			assertEquals(ScreenState.dialogstate, DialogScreen.state);
			assertEquals(1, DialogScreen.dialogType);
			assertEquals("لطفا ابتدا  «کافه بازار » را نصب نمایید", DialogScreen.message);
			d.tap(132, 697);
			assertEquals(ScreenState.Running, DialogScreen.state);
		}
		d.back();
		d.frame();
		assertTrue(d.screen() instanceof MainMenuScreen);
	}
}
