package ir.rentavik.soltaneGhalbha;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
	final GameActivity activity;

	public DatabaseHelper(GameActivity activity, Context context) {
	    // Opens the asset database at version 2, and every construction calls setForcedUpgrade.
	    super(context, "dicsoltn.db", null, 2);
	    this.activity = activity;
	    setForcedUpgrade();
	}
}
