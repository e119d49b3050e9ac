package ir.rentavik.framework.implementation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Runs the game loop on its own thread. Each pass runs fixed 33 ms update steps until simulated
 * time catches up with wall time, then one present, then copies the back buffer onto the surface.
 * The back buffer is the bitmap AndroidGraphics draws into. With fitToScreen it is stretched to
 * the canvas clip bounds; otherwise it is drawn at the origin. resume and pause start and join the
 * thread as a pair.
 */
public class GameView extends SurfaceView implements Runnable {
	AndroidGame game;
	Bitmap backBuffer;
	SurfaceHolder holder;
	Thread renderThread = null;
	/**
	 * Volatile because the UI thread clears it in pause while the render thread reads it each
	 * pass.
	 */
	volatile boolean running = false;
	boolean fitToScreen;
	private long lastFrameNanos;
	private Paint paint;
	Canvas canvas;
	/**
	 * Milliseconds of game time already simulated since run started.
	 */
	long accumulatedTime=0;
	private long elapsedMillis;
	public final float frameInterval = 33f;
	private long startMillis;
	private long frameStepTicks;
	 
	 private int frameCount = 0;
	 double updateTimeMs,presentTimeMs;
	private long startNanos;
	 
	public GameView(AndroidGame game, Bitmap backBuffer, boolean fitToScreen) {
	  super(game);
	  this.game = game;
	  this.backBuffer = backBuffer;
	  this.holder = getHolder();
	  this.fitToScreen = fitToScreen;
	  this.holder.setFormat(PixelFormat.RGB_565);
	  paint = new Paint(Paint.FILTER_BITMAP_FLAG );
	  paint.setColor(Color.WHITE);
	  paint.setTextSize(20);
	  
	 }
	 
	 public void resume() {
	  running = true;
	  // A fresh thread is made on each resume; the previous one must have been joined by pause
	  // first.
	  renderThread = new Thread(this);
	  renderThread.start();
	 }
	 
	 public void pause() {
	  running = false;
	  boolean retry = true;
	  while(retry) {
	  try {
	  // Waits until the loop exits; an interrupt only causes another join attempt.
	  renderThread.join();
	  retry = false;
	  } catch (InterruptedException e) {
	// retry
	  }
	  }
	 }
	 @Override
	 public void run() {
		 System.out.println("run........................  ");
	     Rect dstRect = new Rect();
	     startMillis = System.currentTimeMillis();
	     lastFrameNanos = System.nanoTime();
	     startNanos = System.nanoTime();
	     
	     accumulatedTime = 0;
	  while(running) {
	   // Spins without sleeping until the surface becomes valid.
	   if(!holder.getSurface().isValid())
	    continue;
	   elapsedMillis = System.currentTimeMillis() - startMillis;
		   frameStepTicks=0;
       // Run an update step every frameInterval milliseconds behind.
       while(accumulatedTime < elapsedMillis) {
       	
       	// Example: elapsed 100 with 66 accumulated gives two steps, to 99 and then 132, so game
       	// time runs slightly ahead and present gets 66.
       	accumulatedTime += frameInterval;
       	frameStepTicks+=frameInterval;
           updateTimeMs = System.nanoTime();
           game.getScreen().update(frameInterval);
           updateTimeMs=(System.nanoTime() - updateTimeMs)/1000000;
       }
       presentTimeMs = System.nanoTime();
       // Receives the milliseconds simulated this pass, which is 0 when no step was due.
       game.getScreen().present(frameStepTicks);
	   
       
	   presentTimeMs=(System.nanoTime() - presentTimeMs)/1000000;

	   double renderTime=0;
	   
	   renderTime = System.nanoTime();
	   canvas = holder.lockCanvas();
	   if(fitToScreen) {
	    canvas.getClipBounds(dstRect);
	    // A null source rectangle draws the whole buffer scaled into the clip bounds.
	    canvas.drawBitmap(backBuffer, null, dstRect, paint);
	   }
	   else
		   canvas.drawBitmap(backBuffer, 0, 0, paint);
	   holder.unlockCanvasAndPost(canvas);
       renderTime=(System.nanoTime() - renderTime)/1000000;
	   float deltaTimeSeconds = (System.nanoTime()-lastFrameNanos)/1000000f;
	   lastFrameNanos = System.nanoTime();
	  }
	 }
}
