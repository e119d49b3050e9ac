/*
 * JSON model that carries only the tracking mode.
 */
package ir.tapsell.sdk.network.suggestion.model;

import ir.tapsell.json.annotations.JsonKey;

import java.io.Serializable;

public class Tracker implements Serializable {

	/**
	 * With mode 1, reportDoing and reportDone store and send a TrackerEvent.
	 */
	@JsonKey("trackingMode")
	private Integer trackingMode;

	public Integer getTrackingMode() {
		return trackingMode;
	}
}
