// Stand-in for the host statistics SDK (not served): keeps reported events and resumed pages in memory.
package com.statistic2345.log;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Statistics {

    private static final String TAG = "Statistics";

    private static final List<String> EVENTS = new ArrayList<>();
    private static final List<String> PAGES = new ArrayList<>();
    private static Context appContext;
    private static boolean debug;
    private static String currentPage;

    private Statistics() {
    }

    /** Init. */
    public static void a(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Debug logging on/off. */
    public static void a(boolean enable) {
        debug = enable;
    }

    public static void onEvent(Context context, String eventId) {
        synchronized (EVENTS) {
            EVENTS.add(eventId);
        }
        if (debug) {
            Log.d(TAG, "event " + eventId);
        }
    }

    public static void onResume(Activity activity) {
        String page = activity.getClass().getName();
        synchronized (PAGES) {
            PAGES.add(page);
            currentPage = page;
        }
    }

    public static void onPause(Activity activity) {
        synchronized (PAGES) {
            if (activity.getClass().getName().equals(currentPage)) {
                currentPage = null;
            }
        }
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Pages in the order they were resumed. */
    public static List<String> getPages() {
        synchronized (PAGES) {
            return new ArrayList<>(PAGES);
        }
    }

    /** The page resumed and not yet paused, or null. */
    public static String getCurrentPage() {
        synchronized (PAGES) {
            return currentPage;
        }
    }
}
