package ir.tapsell.sdk.network.suggestion.model;

/**
 * Marks suggestions whose doing and done states are recorded with SuggestionMonitor.
 */
public interface MonitoredSuggestion {
}
