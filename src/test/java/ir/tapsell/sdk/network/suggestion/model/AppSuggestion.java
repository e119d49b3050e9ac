/*
 * Gives the app suggestion type 1 and adds a reflective fill helper that sets fields by their
 * JsonKey value, so tests build models without JSON.
 */
package ir.tapsell.sdk.network.suggestion.model;

import ir.tapsell.json.annotations.JsonKey;

import java.lang.reflect.Field;

/**
 * A suggestion to install an app: its rule checks the installed packages, and its doing and done
 * states are recorded with SuggestionMonitor.
 */
public class AppSuggestion extends Suggestion<ActionCreative> implements MonitoredSuggestion {

	@Override
	int getType() {
		return 1;
	}

	/**
	 * Sets the fields named by the given JSON keys, as the JSON reader does, e.g.
	 * fill(new SuggestionValidationRule(), "type", 2, "packageName", "com.example.app").
	 */
	public static <O> O fill(O target, Object... keysAndValues) throws IllegalAccessException {
		// Arguments alternate key and value, so an odd count fails on the last key. Superclass
		// fields are searched too, every match is set, an unknown key is ignored, and a value of
		// the wrong type throws.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					JsonKey key = field.getAnnotation(JsonKey.class);
					if (key != null && key.value().equals(keysAndValues[i])) {
						field.setAccessible(true);
						field.set(target, keysAndValues[i + 1]);
					}
				}
			}
		}
		return target;
	}
}
