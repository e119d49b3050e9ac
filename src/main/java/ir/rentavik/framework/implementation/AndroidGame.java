/*
 * Sets up a full-screen activity around a virtual 1280x720 frame buffer (720x1280 in portrait) and
 * ties the activity lifecycle to the current Screen and the render thread. onCreate sizes the
 * buffer against the display. It hands that one bitmap to GameView, which copies it to the
 * surface, and to AndroidGraphics, which draws into it. The static scaleX and scaleY, and the
 * inverse ratios given to AndroidInput, convert between virtual and buffer units.
 */
package ir.rentavik.framework.implementation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Window;
import android.view.WindowManager;

import ir.rentavik.framework.Audio;
import ir.rentavik.framework.FileIO;
import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Input;
import ir.rentavik.framework.Screen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AndroidGame extends Activity implements Game {
	   Graphics graphics;
	   Audio audio;
	   Input input;
	   FileIO fileIO;
	   Screen screen;
	   WakeLock wakeLock;
	   GameView gameView;
	   public static  float scaleX;
	   public static  float scaleY;
	  
	   /**
	    * Stays false unless the display exceeds the virtual size on some axis; then GameView
	    * stretches the buffer over the whole surface.
	    */
	   boolean stretchToFit;
	
	 @Override
	 //Frame and back buffer is initialised here
	 public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);

	        // Hide the window title.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
		  // Any orientation other than portrait, including an undefined one, picks the landscape
		  // size.
		  boolean isLandscape =
		  getResources().getConfiguration().orientation != 
		  Configuration.ORIENTATION_PORTRAIT;
		  int frameBufferWidth = isLandscape ? 1280 : 720; 
		  int frameBufferHeight = isLandscape ? 720 : 1280;  
		  Bitmap frameBuffer;
		  // ratio of the display size to the virtual frame buffer size
		  float scaleX1 = (float)
		  getWindowManager().getDefaultDisplay().getWidth()/ frameBufferWidth;
		  float scaleY1= (float)
		  getWindowManager().getDefaultDisplay().getHeight() / frameBufferHeight;
		  // Example: a 1920x1080 landscape display gives ratios 1.5 and 1.5, so the buffer stays
		  // 1280x720, drawing is unscaled and GameView stretches it up.
		  if(scaleX1 > 1 || scaleY1 > 1){ 
			  frameBuffer = Bitmap.createBitmap(frameBufferWidth, frameBufferHeight,Config.RGB_565);
			  scaleX =1.0f; scaleY=1.0f; 
			  stretchToFit = true; 
		  }else{
			  // Example: a 960x540 display gives 0.75 on both axes, so the buffer is 960x540 and
			  // AndroidGraphics multiplies virtual coordinates by 0.75.
			  frameBuffer = Bitmap.createBitmap((int)(frameBufferWidth*scaleX1),
			  (int)(frameBufferHeight*scaleY1), Config.RGB_565); 
			  scaleX = scaleX1;
			  scaleY = scaleY1; 
		  } 
		  gameView = new GameView(this, frameBuffer,	stretchToFit);
		  graphics = new AndroidGraphics(getAssets(), frameBuffer, scaleX, scaleY);
		  audio = new AndroidAudio(this);
		  fileIO = new AndroidFileIO(this);
		  // Input gets the raw inverse ratios even on the stretch path, so a touch at x 1920 on a
		  // 1920-wide display maps back to virtual 1280.
		  input = new AndroidInput(this, gameView, 1/scaleX1,	1/scaleY1); 
		  // The subclass supplies the first screen; it must exist before onResume resumes it.
		  screen = getStartScreen();
		  setContentView(gameView);
		  wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyGame");
	 }
	   
	 @Override
	 //wakelock is released along with game thread
	 public void onPause() {
	  super.onPause();
	  wakeLock.release();
	  // The render thread is joined before the screen is paused, so no update or present runs on a
	  // paused screen. Disposal happens only when the activity is finishing.
	  gameView.pause();
	  screen.pause();
	  if(isFinishing())
	  screen.dispose();
	 }
	 @Override
	 //game thread is created and screen is resumed here
	 public void onResume() {
	  super.onResume();
	  // The screen resumes before the render thread starts, so the first update sees a resumed
	  // screen.
	  wakeLock.acquire();
	  screen.resume();
	  gameView.resume();
	 }
	 @Override
	 public Input getInput() {
	  return input;
	 }
	 
	 @Override
	 public FileIO getFileIO() {
	  return fileIO;
	 }
	 
	 @Override
	 public Graphics getGraphics() {
	  return graphics;
	 }
	 
	 @Override
	 public Audio getAudio() {
	  return audio;
	 }
	 
	 @Override
	 public void setScreen(Screen screen) {
	  if(screen == null)
	  throw new IllegalArgumentException("Screen must not be null");
	 
	  this.screen.pause();
	  this.screen.dispose();
	  // The old screen is disposed and the new one is resumed and given one zero-length update
	  // before the render loop can pick it up.
	  screen.resume();
	  screen.update(0);
     this.screen = screen;
	 }
	 
	 public Screen getScreen() {
	  return screen;
	 }
	 
	 @Override
	 public void share(String message) {
		 final String FILEPATH = Environment.getExternalStorageDirectory().toString() + "/soltanghalbha.jpg";
	     FileOutputStream fos;
		try {
			// Saves the current back buffer as a full-quality JPEG in external storage; a write
			// failure is only printed and the share still proceeds.
			fos = new FileOutputStream( new File(FILEPATH));
			gameView.backBuffer.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		    fos.flush();
		    fos.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("https://store.example/app/com.example.game/?l=fa"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, message);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://store.example/app/com.example.game/?l=fa");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + FILEPATH));
        sendIntent.setType("image/jpeg");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Share"));
	 }
	 
	 @Override
	 public boolean isPackageInstalled(String targetPackage){
	        PackageManager pm = getPackageManager();
	        try {
	            // Only a missing package makes this false; the returned info is not used.
	            PackageInfo info = pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
	        } catch (NameNotFoundException e) {
	            return false;
	        }
	        return true;
	    }

	 @Override
		public void startIntent(Intent intent) {
			
			startActivity(intent);
			
		}

}
