/*
 * Events are built only through create, which stamps the current wall-clock time. Both fields are
 * final, so an event never changes after it is made. Being Serializable lets TrackerEventStore
 * write lists of events to disk.
 */
package ir.tapsell.sdk.events;

import ir.tapsell.sdk.network.suggestion.model.Suggestion;

import java.io.Serializable;
import java.util.UUID;

/**
 * A tracked moment of a suggestion: its id and the time the event was made.
 */
public class TrackerEvent implements Serializable {

    private final UUID suggestionId;
    private final long time;

    private TrackerEvent(UUID suggestionId, long time) {
        this.suggestionId = suggestionId;
        this.time = time;
    }

    public static TrackerEvent create(Suggestion<?> suggestion) {
        return new TrackerEvent(suggestion.getSuggestionId(), System.currentTimeMillis());
    }

    public UUID getSuggestionId() {
        return suggestionId;
    }
}
