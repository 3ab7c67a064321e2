// Stand-in for the host statistics SDK's property event (not served): an event id plus named properties.
package com.statistic2345;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PropEvent {

    private final WlbAppClient client;
    private final String id;
    private final Map<String, String> props = new LinkedHashMap<>();

    PropEvent(WlbAppClient client, String id) {
        this.client = client;
        this.id = id;
    }

    public PropEvent pageName(String value) {
        props.put("pageName", value);
        return this;
    }

    public PropEvent position(String value) {
        props.put("position", value);
        return this;
    }

    public PropEvent type(String value) {
        props.put("type", value);
        return this;
    }

    public PropEvent picId(String value) {
        props.put("picId", value);
        return this;
    }

    public PropEvent column1(String value) {
        props.put("column1", value);
        return this;
    }

    public void send() {
        client.record(this);
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getProps() {
        return Collections.unmodifiableMap(props);
    }
}
