/*
 * createMusic opens the named asset and wraps its descriptor in a new AndroidMusic. createSound
 * loads the asset into the one SoundPool made at construction and returns an AndroidSound that
 * holds that pool and the sound's id. Every sound therefore depends on the same pool.
 */
package ir.rentavik.framework.implementation;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import ir.rentavik.framework.Audio;
import ir.rentavik.framework.Music;
import ir.rentavik.framework.Sound;

import java.io.IOException;

/**
 * Makes music from asset file descriptors and sounds through one SoundPool. Volume keys drive
 * the music stream.
 */
public class AndroidAudio implements Audio {
	AssetManager assets;
	SoundPool soundPool;

	public AndroidAudio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		// The first argument lets up to 20 sounds play at the same time.
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public Music createMusic(String fileName) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(fileName);
			// The player keeps its own copy of the descriptor.
			Music music = new AndroidMusic(assetDescriptor);
			assetDescriptor.close();
			return music;
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception, so callers need no try
			// block.
			throw new RuntimeException("Couldn't load music '" + fileName + "'");
		}
	}

	@Override
	public Sound createSound(String fileName) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(fileName);
			// The id returned by load is passed to AndroidSound together with the shared pool; the
			// descriptor can be closed once load has it.
			int soundId = soundPool.load(assetDescriptor, 0);
			assetDescriptor.close();
			return new AndroidSound(soundPool, soundId);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + fileName + "'");
		}
	}
}
