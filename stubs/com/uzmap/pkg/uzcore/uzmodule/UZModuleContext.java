package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

/** Stand-in for the web runtime's call context: the script's parameters and its callback. */
public class UZModuleContext {
    private final UZWebView webView;
    private final JSONObject params;
    private final UZWebView.Callback callback;

    public UZModuleContext(UZWebView webView, JSONObject params, UZWebView.Callback callback) {
        this.webView = webView;
        this.params = params;
        this.callback = callback;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public Context getContext() {
        return webView.getContext();
    }

    /** Hands ret to the script's callback, which stays for further answers in this stand-in. */
    public void success(JSONObject ret, boolean delete) {
        callback.on(ret);
    }
}
