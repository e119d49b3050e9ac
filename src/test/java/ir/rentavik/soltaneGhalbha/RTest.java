/*
 * Reads every public field of every nested class of R by reflection and asserts that its value
 * equals the id the packaged resources give for that name and type in the app's package. On a
 * mismatch it names the type and field.
 */
package ir.rentavik.soltaneGhalbha;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RTest {

	@Test
	public void everyIdOfTheCommittedRIsTheOneOfThePackagedResources() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
						resources.getIdentifier(field.getName(), type.getSimpleName(), "ir.rentavik.soltaneGhalbha"));
			}
		}
	}
}
