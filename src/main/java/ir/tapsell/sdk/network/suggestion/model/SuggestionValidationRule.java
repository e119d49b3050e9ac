/*
 * JSON model of one install check on a package. The checking itself is done elsewhere.
 */
package ir.tapsell.sdk.network.suggestion.model;

import ir.tapsell.json.annotations.JsonKey;

import java.io.Serializable;

/**
 * Type 2: the package must be installed, in at least versionCode if set. Type 3: the package must
 * not be installed, unless it is older than versionCode.
 */
public class SuggestionValidationRule implements Serializable {

	@JsonKey("type")
	private Integer type;

	@JsonKey("packageName")
	private String packageName;

	@JsonKey("versionCode")
	private Integer versionCode;

	public Integer getType() {
		return type;
	}

	public String getPackageName() {
		return packageName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}
}
