/*
 * Shows the bundled splash video full-screen and opens GameActivity when the video completes,
 * fails to start, or the skip button is tapped. onPause finishes this activity and clears active,
 * so a completion event that arrives after the user has left does not start the game a second
 * time.
 */
package ir.rentavik.soltaneGhalbha;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.VideoView;

public class SplashVideo extends Activity implements MediaPlayer.OnCompletionListener {
	VideoView videoView;
	Button skipButton;
	boolean active = true;
	
	@Override
	public void onCompletion(MediaPlayer player) {
		// Only a visible splash may launch the game, because active is cleared in onPause.
		if (active) {
			Intent intent = new Intent(SplashVideo.this, GameActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		videoView = (VideoView) findViewById(R.id.videoView1);
		videoView.setOnCompletionListener(this);
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
		try {
			videoView.start();
		} catch (Exception e) {
			if (active) {
				Intent intent = new Intent(SplashVideo.this, GameActivity.class);
				startActivity(intent);
			}
			e.printStackTrace();
		}
		skipButton = (Button) findViewById(R.id.button1);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.stopPlayback();
				Intent intent = new Intent(SplashVideo.this, GameActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Finishing here means the splash is never resumed, so Back from the game does not return
		// to the video.
		finish();
		active = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}
}
