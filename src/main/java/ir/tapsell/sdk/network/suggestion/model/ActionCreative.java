/*
 * Creative model read from JSON that adds call-to-action data, a skip rule, vibration patterns and
 * VAST tracking data; isValid decides whether the call-to-action fields are complete for the given
 * ctaType.
 */
package ir.tapsell.sdk.network.suggestion.model;

import ir.tapsell.json.annotations.JsonKey;

import java.io.Serializable;
import java.util.List;

public class ActionCreative extends Creative implements Serializable {

	@JsonKey("skipStartPercentage")
	private SkipRule skipStartPercentage;

	@JsonKey("ctaType")
	private Integer ctaType;

	@JsonKey("ctaUrl")
	private String ctaUrl;

	@JsonKey("action")
	private CreativeAction action;

	@JsonKey("vibrationPatterns")
	private List<VibrationPattern> vibrationPatterns;

	@JsonKey("vastTrackingData")
	private VastTrackingData vastTrackingData;

	public CreativeAction getAction() {
		return action;
	}

	public SkipRule getSkipStartPercentage() {
		return skipStartPercentage;
	}

	public String getCtaUrl() {
		return ctaUrl;
	}

	public Integer getCtaType() {
		return ctaType;
	}

	public boolean isValid() {
		if (ctaType == null) {
			return false;
		}
		// Types 1 and 3 need a URL plus an action of type 1 that carries a value; type 2 needs
		// only the URL; a missing or any other type is invalid.
		if (ctaType == 3 || ctaType == 1) {
			return action != null && ctaUrl != null && action.getType() != null && action.getType() == 1 && action.getValue() != null;
		} else if (ctaType == 2) {
			return ctaUrl != null;
		}
		return false;
	}

	public List<VibrationPattern> getVibrationPatterns() {
		return vibrationPatterns;
	}

	public VastTrackingData getVastTrackingData() {
		return vastTrackingData;
	}
}
