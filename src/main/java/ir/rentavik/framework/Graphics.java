/*
 * Declares the calls that load typefaces and images and draw into the frame buffer: clearing,
 * lines, rectangles, rounded rectangles, circles, images and text. Image and text calls also come
 * in forms with alpha, scale or rotation.
 */
package ir.rentavik.framework;

import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

/**
 * Drawing into the virtual 720x1280 frame buffer.
 */
public interface Graphics {
	public Typeface loadTypeface(String file);

	/**
	 * The image is decoded in the given PixmapFormat; the longer overload also takes srcX, srcY, w
	 * and h.
	 */
	public Pixmap newPixmap(String fileName, PixmapFormat format);

	public Pixmap newPixmap(String fileName, PixmapFormat format, int srcX, int srcY, int w, int h);

	public void clear(int alpha, int red, int green, int blue);

	public void drawLine(int x, int y, int x2, int y2, int color);

	public void drawPixmap(Pixmap pixmap, int x, int y);

	public void drawPixmap(Pixmap pixmap, int x, int y, int alpha);

	public void drawScaledPixmap(int x, int y, float scaleX11, float scaleY11, Pixmap pixmap, int w, int h);

	public void drawRotatedPixmap(float rotation, int x, int y, Pixmap pixmap, int w, int h);

	public void drawRotatedScaledPixmap(float rotation, float x, float y, float scaleX1, float scaleY1,
			Pixmap pixmap, int w, int h);

	/**
	 * Text calls take their font, size and colour from the Paint passed in.
	 */
	public void drawMultilineText(String text, int x, int y, Paint tPaint);

	public void drawText(String line, int x, int y, Paint tPaint);

	public void drawScaledText(int x, int y, float scaleX11, float scaleY11, String text, int w, int h,
			Paint pDown);

	public void drawRotatedText(float rotation, int x, int y, String text, int w, int h, Paint pDown);

	public void fillRect(int x, int y, int width, int height, int color);

	public void fillRoundRect(int x, int y, int width, int height, int rx, int ry, int color);

	/**
	 * pathPaintStyle chooses between filling and outlining the circle, as Paint.Style does.
	 */
	public void drawCircle(int cx, int cy, int r, int pathColor, Style pathPaintStyle);
}
