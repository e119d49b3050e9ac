/*
 * Starts the SplashVideo activity under Robolectric, clicks its button1 and checks that the next
 * activity it starts is GameActivity.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashVideoTest {
	@Test
	public void skipOpensTheGame() {
		SplashVideo splash = Robolectric.buildActivity(SplashVideo.class).setup().get();
		// Clears the activities started during setup, so only the one started by the click is
		// examined.
		shadowOf(splash).clearNextStartedActivities();
		splash.findViewById(R.id.button1).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
