/*
 * NONE is the default, and hasCustomAnimation returns false only for it.
 */
package ir.tapsell.sdk.image;

/**
 * How a loaded bitmap comes into its view. The slide names follow ImageLoader's own animations.
 */
public enum AnimationType {
    NONE, FADE_IN, LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
