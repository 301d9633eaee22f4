/*
 * The method channel between a background worker and its Dart side.
 */
package workmanager.channel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class BackgroundChannel extends MethodChannel {
    public static final String DEFAULT = "dev.fluttercommunity.workmanager/background_channel_work_manager";

    public BackgroundChannel(BinaryMessenger messenger) {
        super(messenger, DEFAULT);
    }
}
