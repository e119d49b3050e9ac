package ir.tapsell.sdk.video;

import android.app.Activity;

/**
 * Stands in for the video ad network's rewarded video. No ad is shown: every request reports the
 * video as watched to the end.
 */
public class RewardedVideo {
	public interface OnFinishedListener {
		void onFinished(boolean completed);
	}

	public static void show(Activity activity, OnFinishedListener listener) {
		listener.onFinished(true);
	}
}
