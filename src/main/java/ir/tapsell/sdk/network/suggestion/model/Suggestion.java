/*
 * Base model for a server-sent suggestion with a typed creative, plus the logic that checks it
 * against the device and reports its progress to the server. isAvailable tests the optional
 * validation rule against the installed apps. The report methods send statuses filled (5), doing
 * (2) and done (4), each at most once per object, guarded by flags that are themselves JSON keys.
 * A send that errors or fails queues the status in PendingReportStore under the suggestion ID;
 * doing and done also mark SuggestionMonitor for MonitoredSuggestion instances and, when tracking
 * mode is 1, store and send a tracker event on a TaskRunner task.
 */
package ir.tapsell.sdk.network.suggestion.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ir.tapsell.json.annotations.JsonKey;
import ir.tapsell.sdk.TrackerEventStore;
import ir.tapsell.sdk.events.TrackerEvent;
import ir.tapsell.sdk.logging.ErrorLogger;
import ir.tapsell.sdk.network.remote.PendingReportStore;
import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.remote.ResponseCallback;
import ir.tapsell.sdk.network.requestmodels.SuggestionStatusRequest;
import ir.tapsell.sdk.tracking.TrackerEventSender;
import ir.tapsell.sdk.utils.ReportCallback;
import ir.tapsell.sdk.utils.SuggestionMonitor;
import ir.tapsell.sdk.utils.TaskRunner;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public abstract class Suggestion<T extends Creative> implements Serializable {

	@JsonKey("description")
	private String description;

	@JsonKey("title")
	private String title;

	@JsonKey("creative")
	private T creative;

	@JsonKey("callToActionId")
	private UUID callToActionId;

	@JsonKey("suggestionId")
	private UUID suggestionId;

	@JsonKey("tracker")
	private Tracker tracker;

	@JsonKey("iconUrl")
	private String iconUrl;

	@JsonKey("suggestionValidationRule")
	private SuggestionValidationRule validationRule;

	@JsonKey("expirationTimeInMillis")
	private Long expirationTimeInMillis;

	/**
	 * Each flag is set before its send starts, so a later call never sends again even if that send
	 * failed; the failure is handed to PendingReportStore instead.
	 */
	@JsonKey("filledIsReported")
	private boolean filledIsReported = false;

	@JsonKey("doingIsReported")
	private boolean doingIsReported = false;

	@JsonKey("doneIsReported")
	private boolean doneIsReported = false;

	public Tracker getTracker() {
		return tracker;
	}

	public UUID getCallToActionId() {
		return callToActionId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public Long getExpirationTimeInMillis() {
		return expirationTimeInMillis;
	}

	public UUID getSuggestionId() {
		return suggestionId;
	}

	public String getDescription() {
		return description;
	}

	public T getCreative() {
		return creative;
	}

	public boolean isAvailable(Context context) {
		// With no rule, or no rule type, nothing restricts the suggestion.
		if (validationRule == null || validationRule.getType() == null) {
			return true;
		}
		switch (validationRule.getType()) {
			case 2:
				// the app must be installed, in at least the given version if one is set
				if (validationRule.getPackageName() == null) {
					return true;
				}
				PackageManager packageManager = context.getPackageManager();
				// Looks for an installed app whose package name matches the rule exactly.
				List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
				for (ApplicationInfo applicationInfo : installedApplications) {
					if (validationRule.getPackageName().equals(applicationInfo.packageName)) {
						try {
							// Without a version code any installed version passes; otherwise, for
							// example, required 120 and installed 118 gives false.
							return validationRule.getVersionCode() == null || packageManager.getPackageInfo(applicationInfo.packageName, 0).versionCode >= validationRule.getVersionCode();
						} catch (PackageManager.NameNotFoundException e) {
							ErrorLogger.logError("AppSuggestion", e);
							return false;
						}
					}
				}
				return false;
			case 3:
				// the app must not be installed, unless it is older than the given version
				packageManager = context.getPackageManager();
				installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
				for (ApplicationInfo applicationInfo : installedApplications) {
					// equals is called on the installed name, so a null rule package never matches
					// and falls through to available.
					if (applicationInfo.packageName.equals(validationRule.getPackageName())) {
						try {
							// An installed app passes only if a real version code (not null, not
							// -1) is set and the installed one is older: required 200 with
							// installed 150 gives true, installed 200 gives false.
							return validationRule.getVersionCode() != null && validationRule.getVersionCode() != -1 && packageManager.getPackageInfo(applicationInfo.packageName, 0).versionCode < validationRule.getVersionCode();
						} catch (PackageManager.NameNotFoundException e) {
							ErrorLogger.logError("AppSuggestion", e);
							// A package that vanished during lookup is treated as not installed,
							// which this rule allows.
							return true;
						}
					}
				}
				return true;
			// Unknown rule types do not restrict availability.
			default:
				return true;
		}
	}

	public void reportFilled(Context context) {
		if (!filledIsReported) {
			filledIsReported = true;
			sendFilledRequest(context);
		}
	}

	/**
	 * With no suggestion ID nothing is sent, yet the filled flag is already set by reportFilled.
	 */
	protected void sendFilledRequest(Context context) {
		if (getSuggestionId() != null) {
			RemoteApi.sendSuggestionStatus(context, new SuggestionStatusRequest(getSuggestionId(), 5, getType()),
					new ResponseCallback<String>() {
						@Override
						public void onSuccess(String p1) {

						}

						@Override
						public void onError(int code, Throwable error) {
							ErrorLogger.logError(error);
							// Errors are logged, then status 5 is queued under the ID string;
							// onFailure below queues it without logging.
							PendingReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 5);
						}

						@Override
						public void onFailure() {
							PendingReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 5);
						}
					});
		}
	}

	/**
	 * Supplied by each subclass and sent with every status request.
	 */
	abstract int getType();

	public void reportDoing(Context context) {
		if (!doingIsReported) {
			doingIsReported = true;
			sendDoingRequest(context);
		}
	}

	protected void sendDoingRequest(final Context context) {
		if (getSuggestionId() != null) {
			if (this instanceof MonitoredSuggestion) {
				SuggestionMonitor.markDoing(context.getApplicationContext());
			}
			// Tracking runs only when a tracker exists and its mode is exactly 1.
			if (getTracker() != null && getTracker().getTrackingMode() != null && getTracker().getTrackingMode() == 1) {
				TaskRunner.run(new Runnable() {
					@Override
					public void run() {
						TrackerEvent event = TrackerEvent.create(Suggestion.this);
						// The event is stored before the sender is called, off the calling thread.
						TrackerEventStore.getInstance().add(context.getApplicationContext(), event);
						TrackerEventSender.send(context.getApplicationContext());
					}
				});
			}
			// Status 2 is sent whether or not tracking ran.
			RemoteApi.sendSuggestionStatus(context, new SuggestionStatusRequest(getSuggestionId(), 2, getType()),
					new ResponseCallback<String>() {
						@Override
						public void onSuccess(String p1) {

						}

						@Override
						public void onError(int code, Throwable error) {
							ErrorLogger.logError(error);
							PendingReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 2);
						}

						@Override
						public void onFailure() {
							PendingReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 2);
						}
					});
		}

	}

	/**
	 * Only the first call can reach the callback; later calls, or a missing suggestion ID, never
	 * invoke it.
	 */
	public void reportDone(Context context, final ReportCallback callback) {
		if (!doneIsReported) {
			doneIsReported = true;
			sendDoneRequest(context, callback);
		}
	}

	protected void sendDoneRequest(final Context context, final ReportCallback callback) {
		if (getSuggestionId() != null) {
			if (this instanceof MonitoredSuggestion) {
				SuggestionMonitor.markDone(context.getApplicationContext());
			}
			RemoteApi.sendSuggestionStatus(context, new SuggestionStatusRequest(getSuggestionId(), 4, getType()),
					new ResponseCallback<String>() {
						@Override
						public void onSuccess(String p1) {
							// The callback may be null, so each outcome checks it before
							// notifying.
							if (callback != null) {
								callback.onSuccess(context);
							}

						}

						@Override
						public void onError(int code, Throwable error) {
							ErrorLogger.logError(error);
							PendingReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 4);
							if (callback != null) {
								callback.onError(context);
							}
						}

						@Override
						public void onFailure() {
							PendingReportStore.add(context.getApplicationContext(), getSuggestionId().toString(), 4);
							if (callback != null) {
								callback.onFailure(context);
							}

						}
					});
		}
		// Unlike the doing path, this tracking step sits outside the ID check, so it runs even
		// when the suggestion ID is null.
		if (getTracker() != null && getTracker().getTrackingMode() != null && getTracker().getTrackingMode() == 1) {
			TaskRunner.run(new Runnable() {
				@Override
				public void run() {
					TrackerEvent event = TrackerEvent.create(Suggestion.this);
					TrackerEventStore.getInstance().add(context.getApplicationContext(), event);
					TrackerEventSender.send(context.getApplicationContext());
				}
			});
		}
	}
}
