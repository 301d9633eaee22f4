/*
 * Replies to a Flutter method call through its result.
 */
package plugin.reply;

import io.flutter.plugin.common.MethodChannel;

public final class ResultReply {
    public final MethodChannel.Result result;

    public ResultReply(MethodChannel.Result result) {
        this.result = result;
    }
}
