/*
 * Creates music and sound objects from the asset files that callers name.
 */
package ir.rentavik.framework;

public interface Audio {
	public Music createMusic(String fileName);

	public Sound createSound(String fileName);
}
