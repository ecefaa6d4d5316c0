package io.flutter.embedding.engine.plugins;

/** Stand-in for an engine's plugin registry: adding a plugin attaches it to the engine. */
public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /**
     * Re-adding attaches again; Flutter skips duplicates.
     */
    public void add(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(binding);
    }
}
