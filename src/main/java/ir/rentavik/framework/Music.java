/*
 * Controls one piece of background music: playing, pausing, stopping and looping.
 */
package ir.rentavik.framework;

public interface Music {
	public void play();

	public void stop();

	public void pause();

	public void setLooping(boolean looping);

	public boolean isPlaying();
}
