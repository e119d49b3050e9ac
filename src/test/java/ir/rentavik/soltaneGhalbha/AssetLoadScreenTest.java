/*
 * Walks through every asset loading stage in order. For each stage it reads the Java source of the
 * screen the stage opens, and of any helper listed with it, finds every Assets field those sources
 * mention, and checks by reflection that the field, and each element of an array field, is not
 * null.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenDriver.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetLoadScreenTest {
	/** The screen each stage opens, and the sources whose Assets fields it reads. */
	static final String[][] STAGES = {{"MainMenuScreen"}, {"MainMenuScreen"}, {"LevelSelectScreen"},
			{"GameScreen", "ScaleAnimator"}, {"CollectionScreen"}, {"DialogScreen"}};

	@Test
	public void eachStageLoadsEveryAssetItsScreenReads() throws Exception {
		ScreenDriver d = new ScreenDriver();
		// Not level 6 or 14, so stage 3 loads the fire and cat frames the level shows.
		LevelSelectScreen.selectedChapter = 1;
		LevelSelectScreen.selectedLevel = 1;
		// The negative lookahead skips Assets.name( so method calls are ignored; only field reads
		// match.
		Pattern field = Pattern.compile("Assets\\.(\\w+)\\b(?!\\s*\\()");
		for (int stage = 0; stage < STAGES.length; stage++) {
			// Both opens the stage and checks that the resulting screen's class name is the first
			// name in its STAGES row.
			assertEquals(STAGES[stage][0], d.open(stage).getClass().getSimpleName());
			for (String source : STAGES[stage]) {
				Matcher read = field.matcher(new String(Files.readAllBytes(Paths.get(
						"src/main/java/ir/rentavik/soltaneGhalbha/" + source + ".java")), StandardCharsets.UTF_8));
				while (read.find()) {
					String name = "stage " + stage + ", " + source + ": Assets." + read.group(1);
					// getField finds only public fields, and get(null) reads a static one. A name
					// that is not a public field throws NoSuchFieldException.
					Object value = Assets.class.getField(read.group(1)).get(null);
					assertNotNull(name, value);
					if (value instanceof Object[])
						for (Object item : (Object[]) value)
							assertNotNull(name, item);
				}
			}
			// Two frames run before the next stage is opened.
			d.frames(2);
		}
	}
}
