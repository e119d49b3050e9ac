/*
 * The fields are package-private, so only classes in the implementation package can read the
 * bitmap and its format.
 */
package ir.rentavik.framework.implementation;

import android.graphics.Bitmap;

import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.PixmapFormat;

/**
 * A decoded bitmap and the format it was decoded in.
 */
public class AndroidPixmap implements Pixmap {
	Bitmap bitmap;
	PixmapFormat format;

	public AndroidPixmap(Bitmap bitmap, PixmapFormat format) {
		this.bitmap = bitmap;
		this.format = format;
	}
}
