package ir.rentavik.framework.implementation;

import android.media.SoundPool;

import ir.rentavik.framework.Sound;
import ir.rentavik.soltaneGhalbha.GameActivity;

/**
 * streamId holds only the stream from the most recent play, so stop affects just that one.
 */
public class AndroidSound implements Sound {

       int soundId;
       SoundPool soundPool;
       int streamId;

       public AndroidSound(SoundPool soundPool, int soundId) {
              this.soundId = soundId;
              this.soundPool = soundPool;
       }
       
       @Override
       public void stop() {
              soundPool.stop(streamId);
       }

       @Override
       public void play(float volume) {
    	     if(!GameActivity.muted)
    	     {
    	    	 // Plays only when GameActivity.muted is false, at priority 0, without looping,
    	    	 // at normal rate; otherwise streamId keeps its earlier value.
    	    	 streamId = soundPool.play(soundId, volume, volume, 0, 0, 1);
    	     }
           }

}
