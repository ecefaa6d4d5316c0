/*
 * Adds the object store plugin and then the face plugin to the given engine.
 */
package io.flutter.plugins;

import com.elberio.baidubos.BaidubosPlugin;
import com.elberio.baiduface.BaidufacePlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Attaches the app's Flutter plugins to an engine; the engine calls it when it is created.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new BaidubosPlugin());
        flutterEngine.getPlugins().add(new BaidufacePlugin());
    }
}
