// Stand-in for the host statistics SDK's client (not served): keeps the user settings and reported events in memory.
package com.statistic2345;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class WlbAppClient implements IWlbClient {

    private static final String TAG = "WlbStatistic";

    private final List<PropEvent> events = new ArrayList<>();
    private final List<JSONObject> customEvents = new ArrayList<>();
    private final List<String> openPages = new ArrayList<>();
    private boolean tourist;
    private int versionCode;
    private String versionName;
    private String passId;

    WlbAppClient() {
    }

    @Override
    public synchronized void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    @Override
    public synchronized void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public synchronized void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public synchronized void setPassId(String passId) {
        this.passId = passId;
    }

    @Override
    public void onEvent(String eventId) {
        record(new PropEvent(this, eventId));
    }

    @Override
    public PropEvent newPropEvent(String eventId) {
        return new PropEvent(this, eventId);
    }

    @Override
    public synchronized void onCustomEvent(JSONObject event) {
        customEvents.add(event);
        log("custom event " + event);
    }

    @Override
    public synchronized void onPageStart(String pageName) {
        openPages.add(pageName);
    }

    @Override
    public synchronized void onPageEnd(String pageName) {
        openPages.remove(pageName);
    }

    synchronized void record(PropEvent event) {
        events.add(event);
        log("event " + event.getId() + " " + event.getProps());
    }

    private void log(String message) {
        if (WlbConfigure.isDebugEnable()) {
            Log.d(TAG, message);
        }
    }

    public synchronized List<PropEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<JSONObject> getCustomEvents() {
        return new ArrayList<>(customEvents);
    }

    /** Pages started and not yet ended. */
    public synchronized List<String> getOpenPages() {
        return new ArrayList<>(openPages);
    }

    public synchronized boolean isTourist() {
        return tourist;
    }

    public synchronized int getVersionCode() {
        return versionCode;
    }

    public synchronized String getVersionName() {
        return versionName;
    }

    public synchronized String getPassId() {
        return passId;
    }
}
