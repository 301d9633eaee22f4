/*
 * Stand-in for the Flutter engine's messenger: carries method calls by channel name, without a codec.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the handler that calls from Dart on this channel reach; null clears it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to the Dart side of the channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
