/*
 * Tests AppSuggestion against Robolectric's package manager, RemoteApi and TrackerEventSender,
 * which record what they send in static lists that setUp clears. It covers the availability rules,
 * where type 2 needs the package installed in at least the given version and type 3 passes when it
 * is absent or older. It also checks that each status is sent once, that failed reports are kept
 * in shared preferences, that tracking mode 1 stores events, and which ActionCreative shapes are
 * valid for each cta type.
 */
package ir.tapsell.sdk.network.suggestion.model;

import static ir.tapsell.sdk.network.suggestion.model.AppSuggestion.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import ir.tapsell.sdk.TrackerEventStore;
import ir.tapsell.sdk.events.TrackerEvent;
import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.requestmodels.SuggestionStatusRequest;
import ir.tapsell.sdk.tracking.TrackerEventSender;
import ir.tapsell.sdk.utils.ReportCallback;
import ir.tapsell.sdk.utils.TaskRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		RemoteApi.sentRequests.clear();
		TrackerEventSender.sentEvents.clear();
	}

	@After
	public void tearDown() {
		// The RemoteApi answer is static, so it is reset to SUCCESS after each test to keep ERROR
		// or FAILURE from carrying over.
		RemoteApi.answerWith(RemoteApi.Answer.SUCCESS);
	}

	private AppSuggestion suggestion(Object... keysAndValues) throws Exception {
		// Each suggestion gets a random id, which its status requests and pending-report entries
		// carry.
		return fill(fill(new AppSuggestion(), "suggestionId", UUID.randomUUID()), keysAndValues);
	}

	private boolean available(Object... ruleKeysAndValues) throws Exception {
		return suggestion("suggestionValidationRule", fill(new SuggestionValidationRule(), ruleKeysAndValues)).isAvailable(context);
	}

	/**
	 * Registers the package with the given version code in Robolectric's package manager so a rule
	 * finds it installed.
	 */
	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/**
	 * Kept reports are strings of the form id:status in this set, which is empty when there are
	 * none.
	 */
	private Set<String> pendingReports() {
		return context.getSharedPreferences("tapsell_pending_reports", Context.MODE_PRIVATE).getStringSet("reports", new HashSet<String>());
	}

	@Test
	public void isAvailableWithoutAPackageRule() throws Exception {
		assertTrue(suggestion().isAvailable(context));
		assertTrue(available("packageName", "com.example.installed"));
		// A rule without type 2 or 3, or no rule at all, leaves the suggestion available whatever
		// the package.
		assertTrue(available("type", 7, "packageName", "com.example.absent"));
	}

	@Test
	public void installRuleNeedsThePackageInAtLeastItsVersion() throws Exception {
		install("com.example.installed", 10);
		assertTrue(available("type", 2, "packageName", "com.example.installed"));
		assertTrue(available("type", 2, "packageName", "com.example.installed", "versionCode", 10));
		assertFalse(available("type", 2, "packageName", "com.example.installed", "versionCode", 11));
		assertFalse(available("type", 2, "packageName", "com.example.absent"));
		// Installed version 10 meets a required 10 but not 11, an absent package fails, and a type
		// 2 rule without a package name passes.
		assertTrue(available("type", 2));
	}

	@Test
	public void notInstalledRulePassesForAnAbsentOrOlderPackage() throws Exception {
		install("com.example.installed", 10);
		assertTrue(available("type", 3, "packageName", "com.example.absent"));
		assertTrue(available("type", 3, "packageName", "com.example.installed", "versionCode", 11));
		assertFalse(available("type", 3, "packageName", "com.example.installed", "versionCode", 10));
		// With version 10 installed, the rule passes only for a required 11; 10, -1 or no version
		// all fail.
		assertFalse(available("type", 3, "packageName", "com.example.installed", "versionCode", -1));
		assertFalse(available("type", 3, "packageName", "com.example.installed"));
		assertTrue(available("type", 3));
	}

	@Test
	public void eachReportIsSentOnceWithItsStatus() throws Exception {
		AppSuggestion suggestion = suggestion();
		for (int i = 0; i < 2; i++) {
			suggestion.reportFilled(context);
			suggestion.reportDoing(context);
			suggestion.reportDone(context, null);
		}
		List<Integer> statuses = new ArrayList<>();
		for (SuggestionStatusRequest request : RemoteApi.sentRequests) {
			statuses.add(request.getStatus());
			assertEquals(suggestion.getSuggestionId(), request.getSuggestionId());
			assertEquals(suggestion.getType(), request.getType());
		}
		// Two rounds of filled, doing and done send only three requests, with statuses 5, 2 and 4
		// in that order, and doing and done are recorded in the monitor preferences.
		assertEquals(Arrays.asList(5, 2, 4), statuses);
		assertTrue(context.getSharedPreferences("tapsell_suggestion_monitor", Context.MODE_PRIVATE).getAll().keySet().containsAll(Arrays.asList("doing", "done")));
		assertTrue(pendingReports().isEmpty());
	}

	@Test
	public void failedReportsAreKeptForLaterAndDoneCallbackGetsTheOutcome() throws Exception {
		final List<String> outcomes = new ArrayList<>();
		ReportCallback callback = new ReportCallback() {
			@Override
			public void onSuccess(Context context) {
				outcomes.add("success");
			}

			@Override
			public void onError(Context context) {
				outcomes.add("error");
			}

			@Override
			public void onFailure(Context context) {
				outcomes.add("failure");
			}
		};
		// Each reportDone passes the current RemoteApi answer to the callback: SUCCESS calls
		// onSuccess, ERROR onError, FAILURE onFailure.
		suggestion().reportDone(context, callback);
		RemoteApi.answerWith(RemoteApi.Answer.ERROR);
		AppSuggestion withError = suggestion();
		withError.reportFilled(context);
		withError.reportDone(context, callback);
		RemoteApi.answerWith(RemoteApi.Answer.FAILURE);
		AppSuggestion withFailure = suggestion();
		withFailure.reportDoing(context);
		withFailure.reportDone(context, callback);
		assertEquals(Arrays.asList("success", "error", "failure"), outcomes);
		String error = withError.getSuggestionId().toString(), failure = withFailure.getSuggestionId().toString();
		// Under both ERROR and FAILURE every report stays pending as id:status, with filled 5,
		// doing 2 and done 4; the successful report leaves nothing behind.
		assertEquals(new HashSet<>(Arrays.asList(error + ":5", error + ":4", failure + ":2", failure + ":4")), pendingReports());
	}

	@Test
	public void trackerEventsAreStoredAndSentInTrackingMode1() throws Exception {
		AppSuggestion tracked = suggestion("tracker", fill(new Tracker(), "trackingMode", 1));
		tracked.reportDoing(context);
		tracked.reportDone(context, null);
		// A tracker in mode 2 stores no event, so only the mode 1 suggestion's doing and done are
		// expected.
		suggestion("tracker", fill(new Tracker(), "trackingMode", 2)).reportDone(context, null);
		final CountDownLatch tasksDone = new CountDownLatch(1);
		// Waiting for this marker task gives the work queued by the reports time to finish before
		// events are read.
		TaskRunner.run(tasksDone::countDown);
		assertTrue(tasksDone.await(5, TimeUnit.SECONDS));
		List<TrackerEvent> events = TrackerEventStore.getInstance().getEvents(context);
		assertEquals(2, events.size());
		for (TrackerEvent event : events) {
			assertEquals(tracked.getSuggestionId(), event.getSuggestionId());
		}
		assertEquals(2, TrackerEventSender.sentEvents.size());
	}

	@Test
	public void actionCreativeIsValidPerCtaType() throws Exception {
		// The shapes below expect ctaType 1 and 3 to need a ctaUrl plus an action of type 1 with a
		// value. ctaType 2 needs only a ctaUrl, and a missing ctaType or type 4 is invalid.
		CreativeAction action = fill(new CreativeAction(), "type", 1, "value", "com.example.app");
		CreativeAction otherAction = fill(new CreativeAction(), "type", 2, "value", "com.example.app");
		assertFalse(fill(new ActionCreative(), "ctaUrl", "https://example.com").isValid());
		for (int ctaType : new int[]{1, 3}) {
			assertTrue(fill(new ActionCreative(), "ctaType", ctaType, "ctaUrl", "https://example.com", "action", action).isValid());
			assertFalse(fill(new ActionCreative(), "ctaType", ctaType, "ctaUrl", "https://example.com", "action", otherAction).isValid());
			assertFalse(fill(new ActionCreative(), "ctaType", ctaType, "action", action).isValid());
			assertFalse(fill(new ActionCreative(), "ctaType", ctaType, "ctaUrl", "https://example.com", "action", fill(new CreativeAction(), "type", 1)).isValid());
		}
		assertTrue(fill(new ActionCreative(), "ctaType", 2, "ctaUrl", "https://example.com").isValid());
		assertFalse(fill(new ActionCreative(), "ctaType", 2).isValid());
		assertFalse(fill(new ActionCreative(), "ctaType", 4, "ctaUrl", "https://example.com", "action", action).isValid());
	}
}
