/*
 * onTouch runs for each MotionEvent on the view. It maps down, move, up and cancel to TouchEvent
 * types, scales the first pointer's position and appends the event to a buffer. getTouchEvents
 * returns that buffer and starts a fresh one. Both lock on this object, so a touch added during a
 * swap goes into one list or the other.
 */
package ir.rentavik.framework.implementation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import ir.rentavik.framework.Input;
import ir.rentavik.framework.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the view's touches into TouchEvents in virtual coordinates. The UI thread adds them and
 * the render thread takes them, each once.
 */
public class AndroidInput implements Input, OnTouchListener {
	/**
	 * These multiply view pixels into virtual coordinates; with scaleX 0.5, a touch at x 540
	 * becomes 270.
	 */
	float scaleX;
	float scaleY;
	List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();

	public AndroidInput(Context context, View view, float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TouchEvent touchEvent = new TouchEvent();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchEvent.type = TouchEvent.TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			touchEvent.type = TouchEvent.TOUCH_DRAGGED;
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is reported as a release, so screens see the touch end.
		case MotionEvent.ACTION_CANCEL:
			touchEvent.type = TouchEvent.TOUCH_UP;
			break;
		default:
			// Other actions, such as extra pointers going down or up, are consumed and produce no
			// event.
			return true;
		}
		touchEvent.x = (int) (event.getX() * scaleX);
		touchEvent.y = (int) (event.getY() * scaleY);
		synchronized (this) {
			touchEventsBuffer.add(touchEvent);
		}
		return true;
	}

	@Override
	public List<TouchEvent> getTouchEvents() {
		synchronized (this) {
			List<TouchEvent> touchEvents = touchEventsBuffer;
			// Replacing the list instead of clearing it lets the caller keep the returned list
			// while new touches go into the fresh one.
			touchEventsBuffer = new ArrayList<TouchEvent>();
			return touchEvents;
		}
	}
}
