/*
 * Bundles what one displayImage call needs: the target ImageView, an optional placeholder view, a
 * click listener and the display options. The fields are final, so a request keeps the same views
 * for as long as it lives.
 */
package ir.tapsell.sdk.image;

import android.view.View;
import android.widget.ImageView;

/**
 * The views and settings of one displayImage call.
 */
class ImageRequest {
    final ImageView imageView;
    final View placeholderView;
    final View.OnClickListener clickListener;
    final DisplayOptions displayOptions;

    ImageRequest(ImageView imageView, View placeholderView, View.OnClickListener clickListener, DisplayOptions displayOptions) {
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.clickListener = clickListener;
        this.displayOptions = displayOptions;
    }
}
