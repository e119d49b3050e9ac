/*
 * An empty, serializable model class.
 */
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public class VastTrackingData implements Serializable {
}
