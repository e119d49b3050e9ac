/*
 * One shared instance keeps every event as a single Java-serialized ArrayList in the file
 * "tapsell_tracker_events". add reads the whole list, appends the event and rewrites the file, and
 * getEvents reads the list back. Both methods are synchronized on the instance, so concurrent adds
 * do not drop each other's events.
 */
package ir.tapsell.sdk;

import android.content.Context;

import ir.tapsell.sdk.events.TrackerEvent;
import ir.tapsell.sdk.logging.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Tracker events waiting to be sent, kept in a file in the app's files directory.
 */
public class TrackerEventStore {

    private static final TrackerEventStore instance = new TrackerEventStore();

    private TrackerEventStore() {
    }

    public static TrackerEventStore getInstance() {
        return instance;
    }

    /**
     * A failed write is logged and leaves the new event unsaved.
     */
    public synchronized void add(Context context, TrackerEvent event) {
        ArrayList<TrackerEvent> events = getEvents(context);
        events.add(event);
        // FileOutputStream truncates the file, so the whole list, including the new event, is
        // written again.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context)))) {
            out.writeObject(events);
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * The stored events, oldest first; empty when none are stored or the file cannot be read.
     */
    @SuppressWarnings("unchecked")
    public synchronized ArrayList<TrackerEvent> getEvents(Context context) {
        File file = getFile(context);
        if (!file.exists()) {
            // A missing file means nothing is stored yet; it is not an error.
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<TrackerEvent>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            ErrorLogger.logError(e);
            return new ArrayList<>();
        }
    }

    private static File getFile(Context context) {
        return new File(context.getFilesDir(), "tapsell_tracker_events");
    }
}
