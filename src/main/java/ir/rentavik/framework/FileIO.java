/*
 * Gives callers access to the single preference store that holds the game's saved values.
 */
package ir.rentavik.framework;

import android.content.SharedPreferences;

public interface FileIO {
	/**
	 * The app's one preference store.
	 */
	public SharedPreferences getSharedPref();
}
