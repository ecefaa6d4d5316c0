package com.uzmap.pkg.openapi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the hybrid web runtime's entry point; the runtime is a host program and is not
 * part of this project. It keeps the application and reads the script modules that the app
 * registers in assets/modules.json as [{"name": ..., "class": ...}].
 */
public class APICloud {
    public static Context context;
    /** Registered module name to its class name. */
    public static final Map<String, String> modules = new HashMap<>();

    public static void initialize(Context context) {
        APICloud.context = context;
        try (InputStream in = context.getAssets().open("modules.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject module = list.getJSONObject(i);
                modules.put(module.getString("name"), module.getString("class"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("assets/modules.json", e);
        }
    }
}
