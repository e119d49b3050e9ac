/*
 * Only static helpers live here. The crops share crop, which cuts a centred rectangle with
 * Bitmap.createBitmap. The rounded and circular masks share clip, which draws an opaque mask and
 * keeps the source inside it. The tints share filter, which redraws through a ColorFilter. blur
 * runs two box passes over an int pixel array.
 */
package ir.tapsell.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * The crops and colour changes of DisplayOptions. Each returns a new bitmap and leaves its input
 * as it was. Results that need transparency are ARGB_8888.
 */
class BitmapTransforms {

    /**
     * The centred square of side min(width, height).
     */
    static Bitmap squareCrop(Bitmap bitmap) {
        // A 300x200 bitmap gives a side of 200, cut from x 50, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return crop(bitmap, side, side);
    }

    /**
     * The centred half of the width and of the height.
     */
    static Bitmap centerCrop(Bitmap bitmap) {
        // Math.max keeps a 1-px side from asking for a zero size, which createBitmap rejects; a
        // 400x300 bitmap gives 200x150 starting at 100, 75.
        return crop(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2));
    }

    /**
     * The centred three quarters of the width and of the height.
     */
    static Bitmap centerLargeCrop(Bitmap bitmap) {
        // Multiplying before dividing keeps int precision: 5 px gives 3, where 3 / 4 * 5 would
        // give 0. A 400x300 bitmap gives 300x225 at 50, 37.
        return crop(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4), Math.max(1, bitmap.getHeight() * 3 / 4));
    }

    private static Bitmap crop(Bitmap bitmap, int width, int height) {
        // Integer halving puts any odd leftover pixel on the right or bottom edge.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /**
     * radius is a fraction of the width: 0.1 on a 400 px wide bitmap rounds by 40 px.
     */
    static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // The radius is scaled here, while roundCornersWithBorder takes pixels as given.
        return clip(bitmap, bitmap.getWidth() * radius, Color.TRANSPARENT, 0);
    }

    static Bitmap roundCornersWithBorder(Bitmap bitmap, int borderColor, int radius, int borderWidth, Context context) {
        // radius and borderWidth are in pixels and go straight to clip.
        return clip(bitmap, radius, borderColor, borderWidth);
    }

    /**
     * The circle inscribed in a square bitmap; the rest is transparent.
     */
    static Bitmap circleCrop(Bitmap bitmap) {
        // Only a square input gives a true circle.
        return clip(bitmap, bitmap.getWidth() / 2f, Color.TRANSPARENT, 0);
    }

    static Bitmap circleCropWithBorder(Context context, Bitmap bitmap, int borderColor, int borderWidth) {
        return clip(bitmap, bitmap.getWidth() / 2f, borderColor, borderWidth);
    }

    /**
     * Keeps what lies inside a rounded rectangle of the bitmap's size, then draws a border of
     * borderWidth px along its inner edge.
     */
    private static Bitmap clip(Bitmap bitmap, float radius, int borderColor, int borderWidth) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque round rectangle marks the area to keep.
        canvas.drawRoundRect(rect, radius, radius, paint);
        // SRC_IN keeps the bitmap only where the mask was drawn, with the mask's anti-aliased edge
        // as alpha; everything outside stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so moving the path in by half the width keeps the
            // whole border inside the bitmap; a 10 px border moves the path 5 px in.
            float inset = borderWidth / 2f;
            rect.inset(inset, inset);
            // The corner radius shrinks by the same inset so the border follows the clipped curve,
            // and Math.max stops it going negative when the radius is small.
            canvas.drawRoundRect(rect, Math.max(0, radius - inset), Math.max(0, radius - inset), border);
        }
        return output;
    }

    /**
     * The bitmap over a fill of color, so its transparent parts take the colour.
     */
    static Bitmap replaceWithColor(Bitmap bitmap, int color) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The fill goes down first and the bitmap is blended over it, so half-transparent pixels
        // mix with the colour.
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return output;
    }

    static Bitmap greyscale(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel grey by its luminance and leaves alpha alone.
        matrix.setSaturation(0);
        return filter(bitmap, new ColorMatrixColorFilter(matrix));
    }

    /**
     * Tints the bitmap with color, keeping its alpha.
     */
    static Bitmap applyColorFilter(Context context, Bitmap bitmap, int color) {
        // SRC_ATOP paints the colour only where the bitmap has coverage, so fully transparent
        // pixels stay transparent and shapes keep their outline.
        return filter(bitmap, new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }

    private static Bitmap filter(Bitmap bitmap, ColorFilter colorFilter) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(colorFilter);
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * A box blur, across then down, over a radius of a fortieth of the shorter side.
     */
    static Bitmap blur(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // A 400x200 bitmap gives radius 5, so each pixel averages up to 11 pixels in its row and
        // then 11 in its column; any bitmap under 80 px on its short side uses radius 1.
        int radius = Math.max(1, Math.min(width, height) / 40);
        // Two buffers let each pass read one and write the other; the second pass writes back into
        // pixels, which becomes the result.
        int[] pixels = new int[width * height], blurred = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The horizontal pass covers height lines of width pixels; line l starts at l * width and
        // steps by 1.
        blurLines(pixels, blurred, height, width, width, 1, radius);
        // The vertical pass covers width columns of height pixels; column c starts at c and steps
        // by width.
        blurLines(blurred, pixels, width, height, 1, width, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours within radius along its line. Line l, position i is
     * at l * lineStep + i * step.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the ends of the line, so edge pixels average fewer
                // neighbours, and count records how many; at i 0 with radius 5 it holds 6.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, count++) {
                    int pixel = in[line * lineStep + k * step];
                    // >>> shifts in zeros, so an alpha of 255 adds 255 and not a negative number.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                }
                // Integer division truncates each channel, and the shifts pack the four averages
                // back in ARGB order.
                out[line * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
