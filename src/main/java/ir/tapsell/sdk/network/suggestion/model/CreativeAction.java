/*
 * JSON model of an action: a type number and a value string.
 */
package ir.tapsell.sdk.network.suggestion.model;

import ir.tapsell.json.annotations.JsonKey;

import java.io.Serializable;

public class CreativeAction implements Serializable {

	@JsonKey("type")
	private Integer type;

	@JsonKey("value")
	private String value;

	public Integer getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
