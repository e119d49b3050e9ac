/*
 * Plays one music asset through a MediaPlayer prepared synchronously in the constructor. The
 * prepared flag, guarded by this object's lock in play and the callbacks, records whether the
 * player can start directly. onCompletion clears the flag so the next play re-prepares, and
 * onPrepared sets it again. stop rewinds without leaving the prepared state.
 */
package ir.rentavik.framework.implementation;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;

import ir.rentavik.framework.Music;
import ir.rentavik.soltaneGhalbha.GameActivity;

import java.io.IOException;

public class AndroidMusic implements OnCompletionListener, OnSeekCompleteListener, 
                                     OnPreparedListener, OnVideoSizeChangedListener, Music {
       MediaPlayer player;
       /**
        * Read and written only inside synchronized blocks after construction, so play sees the
        * latest value from the callbacks.
        */
       boolean prepared = false;

       public AndroidMusic(AssetFileDescriptor assetDescriptor) {
              player = new MediaPlayer();
              try {
                     player.setDataSource(assetDescriptor.getFileDescriptor(), 
                            assetDescriptor.getStartOffset(), 
                            assetDescriptor.getLength());
                     player.prepare();
                     // prepare has already returned, so the player is ready without waiting for
                     // onPrepared.
                     prepared = true;
                     
                     // Listeners are attached only after a successful prepare; a failure before
                     // this point releases the player.
                     player.setOnCompletionListener(this);
                     player.setOnSeekCompleteListener(this);
                     player.setOnPreparedListener(this);
                     player.setOnVideoSizeChangedListener(this);
              } catch (Exception e) {
            	  // Any setup failure releases the player and becomes one unchecked exception.
            	  player.release();
            	  throw new RuntimeException("Couldn't load music", e);
              }
       }
       
       @Override
       public void play() {
         // A playing track is left alone, so repeated calls don't restart it.
         if(player.isPlaying())
                return;
         try {
                synchronized (this) {
                       // A completed player takes prepare only once stopped.
                       if(!prepared) {
                              player.stop();
                              player.prepare();
                       }
                       	// Playback starts only when GameActivity.muted is false.
                       	if(!GameActivity.muted)
                       		player.start();
                }
         } catch (IllegalStateException e) {
        	 // Player state and I/O errors are printed and swallowed, so play never throws.
        	 e.printStackTrace();
         } catch (IOException e) {
                e.printStackTrace();
         }         
       }

       @Override
       public void stop() {
              // Rewinds, and pauses if playing, instead of stopping the player, so it stays
              // prepared and the next play starts from the beginning.
              if(player.isPlaying() == true) {
                     player.pause();
              }
              // seekTo is called whether or not the track was playing, so a paused track also
              // restarts from the start.
              player.seekTo(0);
       }

       @Override
       public void pause() {
          if(player.isPlaying() == true) {
                 player.pause();
          }
       }
       
       @Override
       public void setLooping(boolean looping) {
              player.setLooping(looping);
       }

       @Override
       public boolean isPlaying() {
              return player.isPlaying();
       }

       @Override
       public void onCompletion(MediaPlayer player) {
              synchronized (this) {
                     // Marks the finished player as needing stop and prepare before it can start
                     // again.
                     prepared = false;
              }
       }

       @Override
       public void onPrepared(MediaPlayer player) {
              synchronized (this) {
                     prepared = true;
              }
       }

       @Override
       public void onSeekComplete(MediaPlayer player) {
       }

       @Override
       public void onVideoSizeChanged(MediaPlayer player, int arg1, int arg2) {
       }
}
