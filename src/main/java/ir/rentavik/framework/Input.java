/*
 * Gives screens the touches the player made, as TouchEvent lists.
 */
package ir.rentavik.framework;

import java.util.List;

public interface Input {
	/**
	 * The touches that arrived since the previous call, each returned once.
	 */
	public List<TouchEvent> getTouchEvents();
}
