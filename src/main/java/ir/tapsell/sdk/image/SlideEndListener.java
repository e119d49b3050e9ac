/*
 * Handles the exit half of a slide transition. When the old image has finished sliding out, it
 * swaps in the new bitmap, fires the load callback, then starts the enter animation it was given.
 * If any of that throws, it logs the error, sets the bitmap directly and fires the callback.
 */
package ir.tapsell.sdk.image;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

import ir.tapsell.sdk.logging.ErrorLogger;

class SlideEndListener implements Animation.AnimationListener {

    final ImageLoader owner;
    final ImageView view;
    final Bitmap bitmap;
    final LoadCallback callback;
    final Animation slideAnimation;

    SlideEndListener(ImageLoader owner,
                     ImageView view,
                     Bitmap bitmap,
                     LoadCallback callback,
                     Animation slideAnimation){
        this.owner= owner;
        this.view = view;
        this.bitmap = bitmap;
        this.callback = callback;
        this.slideAnimation = slideAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            view.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onLoaded();
            }
            // The enter animation starts only after the swap, so it is the new image that slides
            // back in.
            view.startAnimation(slideAnimation);
        } catch (Throwable e) {
            ErrorLogger.logError(getClass().getName(), e);
            view.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
