/*
 * Handles a click on the reload image by requesting the same url again, with the same view,
 * placeholder view and click listener.
 */
package ir.tapsell.sdk.image;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
        final ImageDisplayTask task;
        ReloadClickListener(ImageDisplayTask task) {
            this.task = task;
        }
        @Override
        public void onClick(View v) {
            // Turns animation off before the request is repeated.
            task.request.options.displayOptions.setAnimationType(AnimationType.NONE);
            task.loader.displayImage(task.request.url, task.request.options.imageView, task.request.options.placeholderView, task.request.options.clickListener, task.request.options.displayOptions);
        }
    }
