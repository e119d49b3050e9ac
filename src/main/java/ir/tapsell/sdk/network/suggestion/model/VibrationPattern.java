/*
 * An empty, serializable model class.
 */
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public class VibrationPattern implements Serializable {
}
