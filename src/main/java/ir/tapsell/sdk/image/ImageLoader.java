/*
 * Loads images from URLs into ImageViews using a memory cache, a disk file cache, two thread pools
 * and optional transitions. displayImage records the url against the view in viewKeys and sizes
 * the request. It then either shows a memory-cached bitmap at once, or shows placeholders and
 * submits a request to one of the pools. fetchBitmap obtains the file and decodes it through
 * decodeAndTransform, which handles sampling, crops, colour filters and blur. displayBitmap puts a
 * fetched bitmap in its view, and like the animation listeners it checks isTargetChanged, so a
 * view rebound to another url in the meantime is left alone.
 */
package ir.tapsell.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import ir.tapsell.sdk.logging.ErrorLogger;
import ir.tapsell.sdk.utils.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Handler bound to the main looper, for posting work to the UI thread. It is package-private
     * so other classes in this package can reach it.
     */
    Handler mainHandler;
    /**
     * In-memory bitmap cache, looked up by url plus cache-key suffix. It is cleared whenever a
     * decode runs out of memory.
     */
    MemoryCache memoryCache;
    private Context context;
    private ImageLoaderConfig imageConfig;
    /**
     * Two pools: six threads for requests whose file is not yet on disk, three for those whose
     * file already is. Decoding a cached file therefore never waits behind slower loads.
     */
    private ExecutorService loadExecutor, decodeExecutor;
    /**
     * Latest url requested for each view. Weak keys let views be collected, and the synchronized
     * wrapper makes each get and put atomic across threads. isTargetChanged and isRequestStale
     * both compare against this map.
     */
    private Map<ImageView, String> viewKeys =
            Collections.synchronizedMap(
                    new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        // Uses the configuration that ImageLoaderConfig.createDefault builds for this context.
        this(context, ImageLoaderConfig.createDefault(context));
    }

    public ImageLoader(Context context,
                       ImageLoaderConfig config) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.imageConfig = config;
        loadExecutor = Executors.newFixedThreadPool(6);
        decodeExecutor = Executors.newFixedThreadPool(3);
        memoryCache = new MemoryCache();
    }

    /**
     * Opaque light grey with each channel at 235.
     */
    public static int placeholderColor() {
        return Color.rgb(235, 235, 235);
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when neither side exceeds
     * the request. For a 3200x2400 image and an 800x800 request, the ratios are 3 and 4, so the
     * result is 3. For a 2000x1000 image they are round(1.25)=1 and round(2.5)=3, so the result is
     * 1. Needs options already filled by a bounds-only decode and a non-zero requested size.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options,
            int reqWidth,
            int reqHeight
    ) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if ((height > reqHeight || width > reqWidth)) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Sleeps for the configured delay first, so it blocks its thread and must not run on the main
     * thread. It then gets the file for the cache key and decodes it. On an OutOfMemoryError it
     * clears the memory cache and returns null without retrying. On any other failure it deletes
     * the file it got, fetches it again with getCachedFile and decodes once more. Returns null
     * when both attempts fail.
     */
    Bitmap fetchBitmap(String url, View view, DisplayOptions options) {
        Bitmap bitmap = null;
        if (options.getDelay() > 0) {
            try {
                Thread.sleep(options.getDelay());
            } catch (Throwable e) {
                ErrorLogger.logError(e);
            }
        }
        File imageFile = null;
        String cacheKey = buildCacheKey(url, options);
        try {
            imageFile = FileDownloader.getInstance().getFile(context, url, imageConfig, cacheKey);
            bitmap = decodeAndTransform(imageFile.getAbsolutePath(), options);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            if (e instanceof OutOfMemoryError) {
                memoryCache.clear();
            } else {
                try {
                    if (imageFile != null) {
                        // Removes the file that could not be read or decoded before asking for it
                        // a second time.
                        imageFile.delete();
                    }
                    imageFile = FileDownloader.getInstance().getCachedFile(context, url, imageConfig, cacheKey);
                    bitmap = decodeAndTransform(imageFile.getAbsolutePath(), options);
                } catch (Throwable ex) {
                    ErrorLogger.logError(ex);
                    if (ex instanceof OutOfMemoryError) {
                        memoryCache.clear();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Shows a bitmap that is already in memory, using the requested transition. For FADE_IN the
     * bitmap is set as the fade starts and the callback fires when it ends. For slides the old
     * image slides out, then SlideEndListener swaps in the bitmap and slides it in. NONE sets the
     * bitmap at once. If building a slide throws, the bitmap is set directly and the callback
     * fires, so the image still appears.
     */
    private void showWithAnimation(ImageView view, Bitmap bitmap, DisplayOptions options) {
        LoadCallback callback = options.getLoadCallback();
        switch (options.getAnimationType()) {
            case FADE_IN:
                AnimationSet fadeAnim = createFadeInAnimation();
                fadeAnim.setAnimationListener(
                        new FadeAnimationEndListener(this, view, bitmap, callback));
                view.startAnimation(fadeAnim);
                break;
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                try {
                    Animation slideAnimation;
                    // RIGHT_TO_LEFT exits to the right and re-enters from the left; LEFT_TO_RIGHT
                    // exits to the left and re-enters from the right.
                    if (options.getAnimationType() == AnimationType.RIGHT_TO_LEFT) {
                        slideAnimation = createExitToRightAnimation();
                    } else {
                        slideAnimation = createExitToLeftAnimation();
                    }

                    Animation subAnimation =
                            options.getAnimationType() == AnimationType.RIGHT_TO_LEFT ?
                                    createEnterFromLeftAnimation() :
                                    createEnterFromRightAnimation();
                    slideAnimation.setAnimationListener(
                            new SlideEndListener(this, view, bitmap, callback, subAnimation));
                    view.startAnimation(slideAnimation);
                } catch (Throwable e) {
                    ErrorLogger.logError(getClass().getName(), e);
                    view.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
                break;

            case NONE:
                view.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onLoaded();
                }
                break;
        }
    }

    /**
     * Puts a fetched bitmap into its view, but returns at once if the view has since been bound to
     * another url. In the FADE_IN branch the callback fires right after the fade starts, and
     * FadeInStartListener sets the bitmap when the fade begins. Each branch that runs ends with a
     * transparent background.
     */
    final void displayBitmap(ImageView view, String url, Bitmap bitmap, DisplayOptions options) {
        if (isTargetChanged(view, url)) {
            return;
        }
        LoadCallback callback = options.getLoadCallback();
        switch (options.getAnimationType()) {
            case FADE_IN:
                try {
                    AnimationSet am;
                    am = createFadeInAnimation();
                    try {
                        am.setAnimationListener(
                                new FadeInStartListener(this, view, url, bitmap));
                        view.startAnimation(am);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    } catch (Throwable e) {
                        ErrorLogger.logError(getClass().getName(), e);
                        view.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                } catch (Throwable e) {
                    ErrorLogger.logError(getClass().getName(), e);
                    // Falls back to setting the bitmap directly, but only while the view still
                    // targets this url.
                    if (!isTargetChanged(view, url)) {
                        view.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                }

                view.setBackgroundColor(Color.TRANSPARENT);
                break;

            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                try {
                    // Cancels the exit slide that displayImage started. Because of its fill-after
                    // setting, that slide would otherwise keep the view off-screen.
                    view.clearAnimation();
                } catch (Throwable e) {
                    ErrorLogger.logError(getClass().getName(), e);
                }
                try {
                    Animation am;
                    // Enters from the side opposite to the one the exit slide in displayImage
                    // moved towards.
                    am = options.getAnimationType() == AnimationType.RIGHT_TO_LEFT
                            ? createEnterFromLeftAnimation() : createEnterFromRightAnimation();
                    try {
                        if (!isTargetChanged(view, url)) {
                            // The bitmap is set before the enter animation starts, so it is the
                            // new image that slides in.
                            view.setImageBitmap(bitmap);
                            view.startAnimation(am);
                            if (callback != null) {
                                callback.onLoaded();
                            }
                        }
                    } catch (Throwable e) {
                        ErrorLogger.logError(getClass().getName(), e);
                        view.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                } catch (Throwable e) {
                    ErrorLogger.logError(getClass().getName(), e);
                    view.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
                view.setBackgroundColor(Color.TRANSPARENT);
                break;
            case NONE:
                // Removes any leftover exit slide and makes the view visible, since
                // HIDE_IMAGE_VIEW may have left it invisible.
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
                view.setImageBitmap(bitmap);
                view.setBackgroundColor(Color.TRANSPARENT);
                if (callback != null) {
                    callback.onLoaded();
                }
                break;
        }
    }

    /**
     * Routes by whether the file for this url and options is already in the disk cache. Cached
     * requests go to the three-thread decode pool with the flag true; others go to the six-thread
     * load pool with false.
     */
    private void submitRequest(String url, ImageRequest imageRequest) {
        PendingRequest pendingRequest = new PendingRequest(this, url, imageRequest);
        if (isCached(url, imageRequest.displayOptions)) {
            decodeExecutor.submit(new ImageLoadTask(this, pendingRequest, true));
        } else {
            loadExecutor.submit(new ImageLoadTask(this, pendingRequest, false));
        }
    }

    private boolean isCached(String url, DisplayOptions options) {
        // Builds the key the same way fetchBitmap does, so a hit here refers to the file
        // fetchBitmap will read.
        return FileDownloader.isCached(context, imageConfig, buildCacheKey(url, options));
    }

    /**
     * Moves the view one parent width to the right over 500 ms, accelerating as it goes.
     * Fill-after keeps it there, off-screen, until the animation is cleared or replaced.
     */
    private Animation createExitToRightAnimation() {
        Animation outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setFillAfter(true);
        return outAnimation;
    }

    /**
     * The key is the url's hash code, an underscore, then the file name. With a suffix, the suffix
     * sits between the base name and the extension, so each display variant of one url gets its
     * own entry. For example, hash 12345, base "photo" and suffix "_s" give "12345_photo_s"
     * followed by the extension. A negative hash gives a leading minus sign.
     */
    private String buildCacheKey(String url, DisplayOptions options) {
        String cacheKey;
        if (options.getCacheKeySuffix() != null) {
            cacheKey = String.valueOf(url.hashCode())
                    + "_"
                    + StringUtils.getBaseName(url)
                    + options.getCacheKeySuffix()
                    + StringUtils.getExtension(url);
        } else {
            cacheKey = String.valueOf(url.hashCode()) + "_" + StringUtils.getFullName(url);
        }
        return cacheKey;
    }

    /**
     * Returns null for a null path. With no options, it decodes the whole file as RGB_565 with
     * dithering. Otherwise it decodes according to the config mode. If that yields null, it
     * deletes the file and returns null. If it succeeds, it applies in turn the crop, background
     * replacement, colour filter and blur chosen in options, each taking the previous step's
     * result.
     */
    private Bitmap decodeAndTransform(String file, DisplayOptions options) {
        Bitmap bitmap = null;
        if (file == null) {
            return null;
        }
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        if (options == null) {
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inDither = true;
            bitmap = BitmapFactory.decodeFile(file, decodeOptions);
        } else {
            switch (options.getConfigMode()) {
                case HIGHEST_CONFIG:
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Full resolution in ARGB_8888, with density scaling off so the pixel size
                    // matches the file.
                    decodeOptions.inScaled = false;
                    bitmap = BitmapFactory.decodeFile(file, decodeOptions);
                    break;
                case HIGHEST_CONFIG_LOW_MEMORY:
                    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    decodeOptions.inDither = true;
                    bitmap = BitmapFactory.decodeFile(file, decodeOptions);
                    break;
                // Both needed-size modes decode identically here. They differ only in how
                // displayImage fills in the requested width and height.
                case USE_NEEDED_SIZE_UNLIMITED:
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = decodeSampledBitmap(
                            file,
                            decodeOptions,
                            options.getReqWidth(),
                            options.getReqHeight(),
                            1
                    );
                    break;

                case USE_NEEDED_SIZE:
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = decodeSampledBitmap(
                            file,
                            decodeOptions,
                            options.getReqWidth(),
                            options.getReqHeight(),
                            1
                    );
                    break;
                default:
                    // Any other mode samples down to the requested size as RGB_565 with dithering,
                    // which uses half the bytes per pixel of ARGB_8888.
                    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    decodeOptions.inDither = true;
                    bitmap = decodeSampledBitmap(
                            file,
                            decodeOptions,
                            options.getReqWidth(),
                            options.getReqHeight(),
                            1
                    );
                    break;
            }
            if (bitmap == null) {
                // Deletes a file the decoder could not turn into a bitmap, so it does not stay in
                // the disk cache.
                new File(file).delete();
            } else {
                // No watermark is drawn for any mode
                switch (options.getWatermarkMode()) {
                    case NO_WATERMARK:
                        break;
                }

                switch (options.getCropMode()) {
                    case SQUARE_CROP:
                        bitmap = BitmapTransforms.squareCrop(bitmap);
                        break;
                    case CENTER_CROP:
                        bitmap = BitmapTransforms.centerCrop(bitmap);
                        break;
                    case CENTER_LARGE_CROP:
                        bitmap = BitmapTransforms.centerLargeCrop(bitmap);
                        break;
                    case ROUND_CORNERS:
                        // A secondary radius of zero means no border, and the radius goes to
                        // roundCorners unchanged. Otherwise both radii are treated as fractions of
                        // the bitmap width. For a 400-pixel-wide bitmap, radius 0.1 and secondary
                        // radius 0.02 become 40 and 8 pixels, passed along with white.
                        if (options.getSecondaryRadius() == 0) {
                            bitmap = BitmapTransforms.roundCorners(bitmap, options.getRadius());
                        } else {
                            bitmap = BitmapTransforms.roundCornersWithBorder(bitmap,
                                    Color.WHITE,
                                    (int) (bitmap.getWidth() * options.getRadius()),
                                    (int) (bitmap.getWidth() * options.getSecondaryRadius()),
                                    context);
                        }
                        break;
                    case CIRCLE_CLIP:
                        if (options.getSecondaryRadius() == 0) {
                            // Crops to a square before applying circleCrop.
                            bitmap = BitmapTransforms.circleCrop(BitmapTransforms.squareCrop(bitmap));
                        } else {
                            // The border size uses the width before square cropping, because
                            // bitmap is only reassigned after this call returns.
                            bitmap = BitmapTransforms.circleCropWithBorder(
                                    context,
                                    BitmapTransforms.squareCrop(bitmap),
                                    Color.WHITE,
                                    (int) (bitmap.getWidth() * options.getSecondaryRadius())
                            );
                        }
                        break;
                }

                // Only REPLACE_WITH_COLOR changes the bitmap; any other background, colour-filter
                // or filter mode leaves it as it is.
                switch (options.getBackgroundMode()) {
                    case REPLACE_WITH_COLOR:
                        bitmap = BitmapTransforms.replaceWithColor(bitmap, options.getFillColor());
                        break;
                }

                switch (options.getColorFilterMode()) {
                    case GREYSCALE:
                        bitmap = BitmapTransforms.greyscale(bitmap);
                        break;
                    case CUSTOM_COLOR:
                        bitmap = BitmapTransforms.applyColorFilter(context, bitmap, options.getCustomColor());
                        break;
                }

                switch (options.getFilterMode()) {
                    case BLUR:
                        bitmap = BitmapTransforms.blur(context, bitmap);
                        break;
                }

            }
        }
        return bitmap;
    }

    /**
     * Moves the view one parent width to the left in 200 ms, faster than the 500 ms exit to the
     * right. Fill-after likewise keeps it off-screen.
     */
    private Animation createExitToLeftAnimation() {
        Animation outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outAnimation.setDuration(200);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setFillAfter(true);
        return outAnimation;
    }

    /**
     * Moves the view in from one parent width to its left, ending at its own place after 500 ms.
     * It ends at rest, so it sets no fill-after.
     */
    private Animation createEnterFromLeftAnimation() {
        Animation inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inAnimation.setDuration(500);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        return inAnimation;
    }

    /**
     * Mirror of createEnterFromLeftAnimation, starting one parent width to the right.
     */
    private Animation createEnterFromRightAnimation() {
        Animation inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inAnimation.setDuration(500);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        return inAnimation;
    }

    /**
     * Runs a 400 ms fade from transparent to opaque together with a 450 ms shrink from 108% to
     * 100% about the view's centre. Passing false to AnimationSet keeps each child's own
     * interpolator.
     */
    private AnimationSet createFadeInAnimation() {
        AnimationSet mAnimationSet = new AnimationSet(false);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(400);
        fade.setInterpolator(new AccelerateInterpolator());
        mAnimationSet.addAnimation(fade);

        ScaleAnimation shrink = new ScaleAnimation(1.08f, 1, 1.08f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setInterpolator(new LinearInterpolator());
        shrink.setDuration(450);
        mAnimationSet.addAnimation(shrink);
        return mAnimationSet;
    }

    /**
     * Decodes in two passes. A bounds-only pass fills outWidth and outHeight;
     * calculateInSampleSize then picks a factor, which is multiplied by sampleMultiplier for the
     * real decode. On an OutOfMemoryError it clears the memory cache and retries with the
     * multiplier doubled, trying 1, 2, 4 and 8. An error at 8 is rethrown, as is any error other
     * than running out of memory. The options object passed in is changed and reused on every
     * retry.
     */
    public Bitmap decodeSampledBitmap(
            String path,
            BitmapFactory.Options options,
            int reqWidth,
            int reqHeight,
            int sampleMultiplier
    ) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills the size fields; bitmap is overwritten
        // below.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Zero means no size was given. Using 800 instead keeps calculateInSampleSize from
        // dividing by zero.
        reqWidth = reqWidth == 0 ? 800 : reqWidth;
        reqHeight = reqHeight == 0 ? 800 : reqHeight;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // For example, a base factor of 3 on the attempt with multiplier 4 decodes at a factor of
        // 12.
        options.inSampleSize *= sampleMultiplier;
        options.inScaled = false;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            ErrorLogger.logError(getClass().getName(), e);
            if (e instanceof OutOfMemoryError) {
                memoryCache.clear();
                if (sampleMultiplier > 4) {
                    throw e;
                }
                bitmap = decodeSampledBitmap(path, options, reqWidth, reqHeight, sampleMultiplier * 2);
            } else {
                throw e;
            }
        }
        return bitmap;
    }

    /**
     * Binds the url to the view and sizes the request. It then either shows a memory-cached bitmap
     * at once, or shows placeholders and queues background work. Throws when view or options is
     * null. It sets view properties directly, so it belongs on the UI thread.
     */
    public void displayImage(
            String url,
            ImageView view,
            View placeholderView,
            View.OnClickListener onClickListener,
            DisplayOptions options
    ) {
        if (view == null) throw new ImageViewMissingException(this);
        if (options == null) throw new OptionsMissingException(this);

        ImageRequest request = new ImageRequest(view, placeholderView, onClickListener, options);
        // In keyed-by-tag mode, the old tag is also the memory-cache key of the view's previous
        // image. That bitmap is evicted before the tag is replaced with url plus suffix, the same
        // form the lookup below uses.
        if (options.isKeyedByTag()) {
            Object oldTag = view.getTag();
            if (oldTag != null) memoryCache.remove(String.valueOf(oldTag));
            view.setTag(url + options.getCacheKeySuffix());
        } else {
            view.setTag(url);
        }

        // Fills in the requested size. The default branch covers every mode other than the three
        // named ones, and caps the longer side at 800 while keeping the aspect ratio, so 1600x900
        // becomes 800x450. A square view larger than 800 is left unchanged, since neither side is
        // longer. USE_NEEDED_SIZE_UNLIMITED still reaches its own case even though it comes after
        // default.
        switch (options.getConfigMode()) {
            case HIGHEST_CONFIG:
            case HIGHEST_CONFIG_LOW_MEMORY:
                break;
            default:
                // An unmeasured view gives 0 here, which decodeSampledBitmap later treats as 800.
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                if (width > 800 && width > height) {
                    height = height * 800 / width;
                    width = 800;
                } else if (height > 800 && height > width) {
                    width = width * 800 / height;
                    height = 800;
                }
                options.setHeight(height);
                options.setWidth(width);
                break;
            case USE_NEEDED_SIZE_UNLIMITED:
                int widthU = view.getMeasuredWidth();
                int heightU = view.getMeasuredHeight();
                // Uses the measured size when both sides are known. Otherwise only the unknown
                // side is set to 800, and the other side keeps whatever value options already
                // held.
                if (widthU > 0 && heightU > 0) {
                    options.setHeight(heightU);
                    options.setWidth(widthU);
                } else {
                    if (widthU <= 0) options.setWidth(800);
                    if (heightU <= 0) options.setHeight(800);
                }
                break;
        }

        // Recorded before anything is shown, so the checks below pass for this url. Any earlier
        // request for this view now counts as stale.
        viewKeys.put(view, url);
        Bitmap bitmap = memoryCache.get(url + options.getCacheKeySuffix());
        if (bitmap != null) {
            if (!isTargetChanged(view, url)) {
                view.clearAnimation();
                if (options.hasCustomAnimation()) showWithAnimation(view, bitmap, options);
                else view.setImageBitmap(bitmap);

                // showWithAnimation fires the callback itself, once its animation has shown the bitmap.
                LoadCallback callback = options.hasCustomAnimation() ? null : options.getLoadCallback();
                if (callback != null) {
                    callback.onLoaded();
                }
            }
            // These settings run on a cache hit even if the view no longer targets this url.
            view.setScaleType(options.getScaleType());
            view.setBackgroundColor(Color.TRANSPARENT);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            } else {
                // Without a listener, the view is made non-clickable.
                view.setClickable(false);
            }

            // Both placeholder modes make the view visible again, undoing the INVISIBLE that
            // HIDE_IMAGE_VIEW sets while a load is pending.
            switch (options.getPlaceholderMode()) {
                case REPLACE_INITIALLY_WITH_STUB:
                    view.setVisibility(View.VISIBLE);
                    break;
                case HIDE_IMAGE_VIEW:
                    view.setVisibility(View.VISIBLE);
                    break;
                default:
            }

            if (placeholderView != null) {
                placeholderView.setVisibility(View.GONE);
            }
        } else {
            // On a miss, the slide modes start moving the old image out now; displayBitmap later
            // clears this and slides the new one in. FADE_IN only stops any running animation.
            switch (options.getAnimationType()) {
                case LEFT_TO_RIGHT:
                    Animation ao;
                    try {
                        ao = createExitToLeftAnimation();
                        view.clearAnimation();
                        view.startAnimation(ao);
                    } catch (Throwable e) {
                        ErrorLogger.logError(getClass().getName(), e);
                    }
                    break;
                case RIGHT_TO_LEFT:
                    Animation ai;
                    try {
                        ai = createExitToRightAnimation();
                        view.clearAnimation();
                        view.startAnimation(ai);
                    } catch (Throwable e) {
                        ErrorLogger.logError(getClass().getName(), e);
                    }
                    break;
                case FADE_IN:
                    try {
                        view.clearAnimation();
                    } catch (Throwable e) {
                        ErrorLogger.logError(getClass().getName(), e);
                    }
                    break;
            }
            // The cases fall through. HIDE_IMAGE_VIEW hides the view, then also applies the stub
            // image and shows the placeholder view. REPLACE_INITIALLY_WITH_STUB applies the stub
            // and shows the placeholder view. DO_NOTHING only shows the placeholder view.
            switch (options.getPlaceholderMode()) {
                case HIDE_IMAGE_VIEW:
                    view.setVisibility(View.INVISIBLE);
                case REPLACE_INITIALLY_WITH_STUB:
                    try {
                        if (options.getPlaceholderResId() != null) {
                            view.setImageResource(options.getPlaceholderResId());
                        }
                    } catch (Throwable e) {
                        ErrorLogger.logError(getClass().getName(), e);
                    }
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.setScaleType(options.getScaleType());
                case DO_NOTHING:
                    if (placeholderView != null) {
                        placeholderView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Work is queued only on a miss; a memory-cache hit never starts background work.
            submitRequest(url, request);
        }
    }

    /**
     * True when the view has no recorded url or has since been given a different one. A null url
     * always counts as changed.
     */
    boolean isTargetChanged(ImageView view, String url) {
        String currentUrl = viewKeys.get(view);
        return currentUrl == null || !currentUrl.equals(url);
    }

    /**
     * Same test as isTargetChanged, using the view and url held by a pending request.
     */
    boolean isRequestStale(PendingRequest request) {
        String currentlyRequestedUrl = viewKeys.get(request.options.imageView);
        return currentlyRequestedUrl == null || !currentlyRequestedUrl.equals(request.url);
    }
}
