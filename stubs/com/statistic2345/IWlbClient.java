// Stand-in for the host statistics SDK's app client (not served): the reporting calls the app makes.
package com.statistic2345;

import org.json.JSONObject;

public interface IWlbClient {

    void setTourist(boolean tourist);

    void setVersionCode(int versionCode);

    void setVersionName(String versionName);

    void setPassId(String passId);

    void onEvent(String eventId);

    /** Starts an event with named properties; {@link PropEvent#send()} reports it. */
    PropEvent newPropEvent(String eventId);

    void onCustomEvent(JSONObject event);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);
}
