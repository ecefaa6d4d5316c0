package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Attaches the app's Flutter plugins to an engine; the engine calls it when it is created.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
