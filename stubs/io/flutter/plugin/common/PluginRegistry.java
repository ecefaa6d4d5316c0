package io.flutter.plugin.common;

/** Stand-in for Flutter's v1 plugin registry: a registrar hands a plugin the messenger. */
public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
