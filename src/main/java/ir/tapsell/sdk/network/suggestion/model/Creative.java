package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

/**
 * Base of the creatives a suggestion carries.
 */
public class Creative implements Serializable {
}
