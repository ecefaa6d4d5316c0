package io.flutter.plugin.common;

import android.content.Context;

/** Stand-in for Flutter's v1 plugin registry: a registrar hands a plugin the messenger and the app. */
public interface PluginRegistry {
    /**
     * Flutter's Registrar has many more methods, such as activity.
     */
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
