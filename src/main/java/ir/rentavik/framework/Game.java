/*
 * Screens keep a Game and reach input, files, graphics and audio through its getters, while
 * setScreen swaps the active screen and getStartScreen supplies the first one. The remaining calls
 * pass requests such as purchases, video ads, links and sharing to the activity, which reports
 * results through screens' static fields.
 */
package ir.rentavik.framework;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

/**
 * What a screen can ask of the running game: its subsystems, screen switching, and the services
 * the activity offers.
 */
public interface Game {
	public Input getInput();

	public FileIO getFileIO();

	public Graphics getGraphics();

	public Audio getAudio();

	public void setScreen(Screen screen);

	public Screen getStartScreen();

	public void share(String message);

	public boolean isPackageInstalled(String targetPackage);

	public void startIntent(Intent intent);

	public void startActivity(Intent intent);

	/**
	 * In GameActivity, choice is a pack number, and packCoins gives its coins.
	 */
	public void handleChoice(int choice);

	public void showRewardedVideo(int kind);

	public void onProgressMilestone();

	public void openLink(int index);

	public SQLiteDatabase getDatabase();
}
