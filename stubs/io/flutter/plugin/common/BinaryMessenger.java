package io.flutter.plugin.common;

/** Stand-in for Flutter's messenger; it carries method calls as objects, not as encoded bytes. */
public interface BinaryMessenger {
    /** Sets the native handler of the calls that Dart sends on the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a native call to Dart's side of the channel. */
    void send(String channel, MethodCall call);
}
