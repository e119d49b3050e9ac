/*
 * Plays one short effect at a given volume, or stops it.
 */
package ir.rentavik.framework;

public interface Sound {
	public void play(float volume);

	public void stop();
}
