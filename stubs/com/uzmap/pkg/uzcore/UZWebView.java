package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.uzmap.pkg.openapi.APICloud;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the web runtime's page view. It runs no script: whoever drives the runtime plays
 * the page's script through call() and addEventListener(), and this class does the host's part.
 * A call reaches the registered module's jsmethod_NAME with the script's JSON parameters (one
 * module object per page), and each success of the module goes to the script's callback.
 */
public class UZWebView extends WebView {
    private static final Map<Context, WeakReference<UZWebView>> windows = new WeakHashMap<>();
    private final Map<String, UZModule> modules = new HashMap<>();
    private final Map<String, Callback> listeners = new HashMap<>();
    /** The module that waits for the result of the activity it started. */
    public UZModule resultModule;

    public interface Callback {
        void on(JSONObject ret);
    }

    public UZWebView(Context window) {
        super(window);
        windows.put(window, new WeakReference<>(this));
    }

    /** The page of a window. */
    public static UZWebView of(Context window) {
        WeakReference<UZWebView> page = windows.get(window);
        return page == null ? null : page.get();
    }

    /** What the script's api.require(module).method(params, callback) does. */
    public void call(String module, String method, JSONObject params, Callback callback)
            throws ReflectiveOperationException {
        UZModule target = modules.get(module);
        if (target == null) {
            target = (UZModule) Class.forName(APICloud.modules.get(module))
                    .getConstructor(UZWebView.class).newInstance(this);
            modules.put(module, target);
        }
        target.getClass().getMethod("jsmethod_" + method, UZModuleContext.class)
                .invoke(target, new UZModuleContext(this, params, callback));
    }

    /** What the script's api.addEventListener(name, callback) does. */
    public void addEventListener(String name, Callback callback) {
        listeners.put(name, callback);
    }

    public void fireEvent(String name, JSONObject value) {
        Callback listener = listeners.get(name);
        if (listener != null) {
            listener.on(value);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultModule != null) {
            resultModule.onActivityResult(requestCode, resultCode, data);
        }
    }
}
