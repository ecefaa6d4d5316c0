package com.uzmap.pkg.openapi;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

/** Stand-in for the web runtime's event center: it delivers an event to the script of a window. */
public class APIEventCenter {
    private static final APIEventCenter center = new APIEventCenter();

    public static APIEventCenter get() {
        return center;
    }

    public void sendEvent(Context window, EventEntity event) {
        UZWebView webView = UZWebView.of(window);
        if (webView != null) {
            webView.fireEvent(event.name, event.value);
        }
    }
}
