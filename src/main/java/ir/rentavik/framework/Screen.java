/*
 * Subclasses receive the Game when they are built and keep it in game. That field is their only
 * route to input, graphics, audio, files and screen changes.
 */
package ir.rentavik.framework;

/**
 * One state of the game. The render thread calls update at a fixed step and then present; the
 * activity calls pause, resume, dispose and onBackPressed.
 */
public abstract class Screen {
	protected final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract void onBackPressed();
}
