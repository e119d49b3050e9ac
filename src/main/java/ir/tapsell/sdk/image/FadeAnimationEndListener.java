/*
 * Handles the fade-in used when a bitmap comes straight from the memory cache. The bitmap is put
 * in the view as the fade starts, so it fades in rather than popping in afterwards. The load
 * callback fires once the fade ends, and anything the callback throws is logged and swallowed.
 */
package ir.tapsell.sdk.image;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

import ir.tapsell.sdk.logging.ErrorLogger;

class FadeAnimationEndListener implements Animation.AnimationListener {

    final ImageLoader owner;
    final ImageView view;
    final Bitmap bitmap;
    final LoadCallback callback;

    FadeAnimationEndListener(ImageLoader owner,
                             ImageView view,
                             Bitmap bitmap,
                             LoadCallback callback){
        this.owner = owner;
        this.view = view;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setImageBitmap(bitmap);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (callback != null) {
                callback.onLoaded();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(getClass().getName(), e);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
