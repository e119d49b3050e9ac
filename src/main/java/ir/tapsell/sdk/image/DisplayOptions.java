/*
 * A caller builds one, sets the public fields it needs and passes it to displayImage, and the
 * loader reads each setting back through its getter. The enums group the choices for decoding,
 * placeholders, errors, watermark, crop, background, colour filter and blur. The crop and colour
 * choices are the ones BitmapTransforms carries out.
 */
package ir.tapsell.sdk.image;

import android.widget.ImageView;

/**
 * Settings of one displayImage call. The settings are public fields, set by the caller; the
 * loader reads them through the getters. Every mode starts at a value that changes nothing, so an
 * object left as built shows the image as decoded.
 */
public class DisplayOptions {

    /**
     * Chooses the decode size and pixel format. The default, USE_NEEDED_SIZE_LOW_MEMORY, samples
     * to reqWidth and reqHeight and uses RGB_565, at 2 bytes per pixel with no alpha.
     */
    public enum ConfigMode {
        HIGHEST_CONFIG, HIGHEST_CONFIG_LOW_MEMORY, USE_NEEDED_SIZE, USE_NEEDED_SIZE_UNLIMITED,
        /** Sampled to the needed size and decoded as RGB_565. */
        USE_NEEDED_SIZE_LOW_MEMORY
    }

    /**
     * DO_NOTHING is the default here.
     */
    public enum PlaceholderMode {REPLACE_INITIALLY_WITH_STUB, HIDE_IMAGE_VIEW, DO_NOTHING}

    /**
     * DO_NOTHING is the default here too.
     */
    public enum ErrorMode {REPLACE_WITH_STUB, REPLACE_WITH_RELOAD, DO_NOTHING}

    /**
     * NO_WATERMARK is the enum's only value.
     */
    public enum WatermarkMode {NO_WATERMARK}

    public enum CropMode {NO_CROP, SQUARE_CROP, CENTER_CROP, CENTER_LARGE_CROP, ROUND_CORNERS, CIRCLE_CLIP}

    public enum BackgroundMode {NO_FILL, REPLACE_WITH_COLOR}

    public enum ColorFilterMode {NO_COLOR_FILTER, GREYSCALE, CUSTOM_COLOR}

    public enum FilterMode {NO_FILTER, BLUR}

    /** Milliseconds to wait before the fetch. */
    public long delay;
    /** Goes into the file name, the memory key and the view tag, so variants of one url are kept apart. */
    public String cacheKeySuffix;
    /**
     * Null unless the caller sets it.
     */
    public LoadCallback loadCallback;
    /**
     * setAnimationType changes this, and hasCustomAnimation reports any value other than NONE.
     */
    public AnimationType animationType = AnimationType.NONE;
    /**
     * Defaults to the low-memory mode, so an image is decoded no larger than needed and without
     * alpha.
     */
    public ConfigMode configMode = ConfigMode.USE_NEEDED_SIZE_LOW_MEMORY;
    /** The decode size; displayImage sets it from the view, and 0 means 800. */
    public int reqWidth, reqHeight;
    public WatermarkMode watermarkMode = WatermarkMode.NO_WATERMARK;
    /**
     * NO_CROP by default, so the decoded bitmap keeps its full size.
     */
    public CropMode cropMode = CropMode.NO_CROP;
    /** Corner radius and border width, as fractions of the bitmap width. */
    public float radius, secondaryRadius;
    /**
     * NO_FILL by default; fillColor starts at 0, which as an ARGB int is fully transparent.
     */
    public BackgroundMode backgroundMode = BackgroundMode.NO_FILL;
    public int fillColor;
    public ColorFilterMode colorFilterMode = ColorFilterMode.NO_COLOR_FILTER;
    public int customColor;
    /**
     * NO_FILTER by default; BLUR is the only other value.
     */
    public FilterMode filterMode = FilterMode.NO_FILTER;
    /** Tags the view with url plus suffix instead of the url alone. */
    public boolean keyedByTag;
    /**
     * Both the image and any stub default to FIT_CENTER, which is also ImageView's own default
     * scale type.
     */
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public ImageView.ScaleType stubScaleType = ImageView.ScaleType.FIT_CENTER;
    public PlaceholderMode placeholderMode = PlaceholderMode.DO_NOTHING;
    /**
     * Integer rather than int, so null can mean that no resource was chosen; it starts null.
     */
    public Integer placeholderResId;
    /**
     * DO_NOTHING by default; errorStubResId and reloadResId stay null until a caller sets them.
     */
    public ErrorMode errorMode = ErrorMode.DO_NOTHING;
    public Integer errorStubResId, reloadResId;

    /**
     * Zero by default, so the fetch starts without waiting.
     */
    public long getDelay() {
        return delay;
    }

    /**
     * Null unless the caller sets it.
     */
    public String getCacheKeySuffix() {
        return cacheKeySuffix;
    }

    public LoadCallback getLoadCallback() {
        return loadCallback;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    /**
     * True for FADE_IN and both slides, false for NONE alone.
     */
    public boolean hasCustomAnimation() {
        return animationType != AnimationType.NONE;
    }

    public ConfigMode getConfigMode() {
        return configMode;
    }

    public int getReqWidth() {
        return reqWidth;
    }

    public int getReqHeight() {
        return reqHeight;
    }

    /**
     * setWidth and setHeight write reqWidth and reqHeight, the same fields a caller can set
     * directly.
     */
    public void setWidth(int width) {
        this.reqWidth = width;
    }

    public void setHeight(int height) {
        this.reqHeight = height;
    }

    public WatermarkMode getWatermarkMode() {
        return watermarkMode;
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public float getRadius() {
        return radius;
    }

    public float getSecondaryRadius() {
        return secondaryRadius;
    }

    public BackgroundMode getBackgroundMode() {
        return backgroundMode;
    }

    public int getFillColor() {
        return fillColor;
    }

    public ColorFilterMode getColorFilterMode() {
        return colorFilterMode;
    }

    public int getCustomColor() {
        return customColor;
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    /**
     * False by default, so the view is tagged with the url alone.
     */
    public boolean isKeyedByTag() {
        return keyedByTag;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public ImageView.ScaleType getStubScaleType() {
        return stubScaleType;
    }

    public PlaceholderMode getPlaceholderMode() {
        return placeholderMode;
    }

    public Integer getPlaceholderResId() {
        return placeholderResId;
    }

    public ErrorMode getErrorMode() {
        return errorMode;
    }

    public Integer getErrorStubResId() {
        return errorStubResId;
    }

    public Integer getReloadResId() {
        return reloadResId;
    }
}
