/*
 * Stand-in for the webview_flutter JavaScript channel: postMessage posts a message from the page's
 * JavaScript to Dart through the channel's Flutter API.
 */
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;

public class JavaScriptChannel {
    public final MethodChannel flutterApi;
    public final String channelName;

    public JavaScriptChannel(MethodChannel flutterApi, String channelName) {
        this.flutterApi = flutterApi;
        this.channelName = channelName;
    }

    public static void postMessage(JavaScriptChannel channel, String message) {
        channel.flutterApi.invokeMethod("JavaScriptChannel#postMessage", Arrays.asList(channel.channelName, message));
    }
}
