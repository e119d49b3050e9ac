/*
 * Replaces Robolectric's SurfaceView shadow with one whose holder always reports a valid surface
 * and backs lockCanvas with a Bitmap the size of the view, or the size of the display while the
 * view has no size yet. A render thread locks, draws and posts as on a device; each post is copied
 * into a new frame and counted, and a test thread blocks in awaitFrames until enough posts have
 * arrived. The two threads meet on the holder's monitor, where posts notifyAll and waiters wait.
 * Callbacks run only when emitCreated is called, so the test chooses when a game loop gets its
 * surface.
 */
package ir.rentavik.soltaneGhalbha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every SurfaceView a valid surface that draws into a Bitmap, so a game loop runs under
 * Robolectric and its frames can be looked at. Posting is paced like a 60 Hz display.
 */
@Implements(SurfaceView.class)
public class OffscreenSurfaceViewShadow extends ShadowSurfaceView {
	private Holder holder;

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		// The holder is created lazily, one per view, so every getHolder call returns the same
		// holder with the same registered callbacks.
		if (holder == null) holder = new Holder(realView);
		return holder;
	}

	public Holder holder() {
		return (Holder) getHolder();
	}

	/**
	 * VideoView has a shadow of its own; this takes its place so that VideoView gets the same holder.
	 */
	@Implements(VideoView.class)
	public static class ForVideoView extends OffscreenSurfaceViewShadow {
	}

	public static class Holder implements SurfaceHolder {
		private static final long FRAME_MILLIS = 16;
		private final View view;
		private final List<Callback> callbacks = new ArrayList<Callback>();
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		private Bitmap bitmap;
		private Bitmap lastFrame;
		private Bitmap held;
		/**
		 * posted only grows; awaitFrames counts n new posts from its value at the moment of the
		 * call.
		 */
		private int posted;
		private long lastPostMillis;

		Holder(View view) {
			this.view = view;
		}

		/**
		 * Waits until n more frames have been posted and returns the last one, which stays valid
		 * until the next call.
		 */
		public synchronized Bitmap awaitFrames(int n, long timeoutMs) throws InterruptedException {
			int target = posted + n;
			long end = System.currentTimeMillis() + timeoutMs;
			while (posted < target) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new IllegalStateException((n - target + posted) + " of " + n + " frames posted in " + timeoutMs + " ms");
				wait(left);
			}
			// The frame handed out last time is recycled here only once a newer post has replaced
			// it as lastFrame, since the post could not recycle it while it was held.
			if (held != null && held != lastFrame)
				held.recycle();
			held = lastFrame;
			return lastFrame;
		}

		/**
		 * Tells the registered callbacks that the surface exists, as the window does on a device.
		 */
		public void emitCreated() {
			Rect frame = getSurfaceFrame();
			// Iterating over a copy lets a callback add or remove callbacks while it is being
			// notified.
			for (Callback callback : new ArrayList<Callback>(callbacks)) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, frame.width(), frame.height());
			}
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Rect getSurfaceFrame() {
			DisplayMetrics metrics = view.getResources().getDisplayMetrics();
			return new Rect(0, 0, view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels,
					view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels);
		}

		@Override
		public Canvas lockCanvas() {
			Rect frame = getSurfaceFrame();
			if (bitmap == null || bitmap.getWidth() != frame.width() || bitmap.getHeight() != frame.height())
				bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Posts are kept at least 16 ms apart: a post 10 ms after the last one first sleeps 6
			// ms.
			long wait = lastPostMillis + FRAME_MILLIS - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			lastPostMillis = System.currentTimeMillis();
			// The copy is made outside the lock, so waiters are not blocked while it is made, and
			// bitmap can be drawn into again on the next lock.
			Bitmap frame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			synchronized (this) {
				// A frame that a waiter still holds is left for awaitFrames to recycle.
				if (lastFrame != null && lastFrame != held)
					lastFrame.recycle();
				lastFrame = frame;
				posted++;
				notifyAll();
			}
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
