/*
 * Each call asks PreferenceManager for the context's default preferences, so every caller reads
 * and writes one store. Nothing is cached in this class.
 */
package ir.rentavik.framework.implementation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ir.rentavik.framework.FileIO;

/**
 * Gives the default shared preferences, the same store CheckRecentRun reads.
 */
public class AndroidFileIO implements FileIO {
	Context context;

	public AndroidFileIO(Context context) {
		this.context = context;
	}

	@Override
	public SharedPreferences getSharedPref() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
