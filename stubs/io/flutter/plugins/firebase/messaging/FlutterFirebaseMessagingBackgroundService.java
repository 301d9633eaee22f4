/*
 * Stand-in for the Firebase Messaging background service: sendMessageToDart hands a message intent's extras
 * to the Dart background handler on its channel, and counts the latch down once Dart has answered.
 */
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FlutterFirebaseMessagingBackgroundService {
    public static MethodChannel backgroundChannel =
            new MethodChannel(new DartExecutor(), "plugins.flutter.io/firebase_messaging_background");

    public static void sendMessageToDart(Intent intent, CountDownLatch latch) {
        Map<String, Object> message = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                message.put(key, extras.get(key));
            }
        }
        backgroundChannel.invokeMethod("MessagingBackground#onMessage", message, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                latch.countDown();
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                latch.countDown();
            }

            @Override
            public void notImplemented() {
                latch.countDown();
            }
        });
    }
}
