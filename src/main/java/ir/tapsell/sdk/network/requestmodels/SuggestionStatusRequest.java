/*
 * An immutable, serializable report that links one suggestion id to a status code and a type.
 */
package ir.tapsell.sdk.network.requestmodels;

import java.io.Serializable;
import java.util.UUID;

/**
 * A suggestion status report: 5 = filled, 2 = doing, 4 = done.
 */
public class SuggestionStatusRequest implements Serializable {

    private final UUID suggestionId;
    private final int status;
    /**
     * No meaning is defined here for type; it is stored and returned as given.
     */
    private final int type;

    public SuggestionStatusRequest(UUID suggestionId, int status, int type) {
        this.suggestionId = suggestionId;
        this.status = status;
        this.type = type;
    }

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
