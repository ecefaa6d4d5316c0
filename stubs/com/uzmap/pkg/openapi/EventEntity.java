package com.uzmap.pkg.openapi;

import org.json.JSONObject;

/** Stand-in for the web runtime's event: a name and the value that the script's listener gets. */
public class EventEntity {
    public final String name;
    public final JSONObject value;

    public EventEntity(String name, JSONObject value) {
        this.name = name;
        this.value = value;
    }
}
