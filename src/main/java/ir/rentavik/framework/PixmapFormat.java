/*
 * Pixel formats that an image can be decoded in when it is loaded.
 */
package ir.rentavik.framework;

public enum PixmapFormat {
	ARGB8888, ARGB4444, RGB565
}
