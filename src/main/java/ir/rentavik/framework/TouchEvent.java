/*
 * A plain holder of one touch's kind and position; AndroidInput fills it and screens read it.
 */
package ir.rentavik.framework;

/**
 * One touch in virtual coordinates. Screens may set type to 4 to mark the event as handled.
 */
public class TouchEvent {
	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_UP = 1;
	public static final int TOUCH_DRAGGED = 2;

	public int type;
	public int x, y;
}
