package ir.tapsell.sdk.tracking;

import android.content.Context;

import ir.tapsell.sdk.TrackerEventStore;
import ir.tapsell.sdk.events.TrackerEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tracking server. Each send keeps in memory the events the store holds, as they
 * would have been posted, and leaves the store as it is.
 */
public class TrackerEventSender {

    public static final List<List<TrackerEvent>> sentEvents = new CopyOnWriteArrayList<>();

    public static void send(Context context) {
        sentEvents.add(TrackerEventStore.getInstance().getEvents(context));
    }
}
