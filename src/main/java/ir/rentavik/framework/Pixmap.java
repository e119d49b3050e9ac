package ir.rentavik.framework;

/**
 * An image loaded by Graphics.newPixmap and drawn by Graphics.
 */
public interface Pixmap {
}
