/*
 * Handles the fade-in for a freshly fetched bitmap. When the fade starts, it sets the bitmap only
 * if the owning loader still has the view bound to the same url, so a view given another url in
 * the meantime keeps its newer content. End and repeat do nothing.
 */
package ir.tapsell.sdk.image;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

class FadeInStartListener implements Animation.AnimationListener {

    final ImageLoader owner;
    final ImageView view;
    final String url;
    final Bitmap bitmap;

    FadeInStartListener(ImageLoader owner, ImageView view, String url, Bitmap bitmap){
        this.owner = owner;
        this.view = view;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(!owner.isTargetChanged(view, url)){
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
