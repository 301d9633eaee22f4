/*
 * Stand-in for the workmanager plugin's background worker (renamed fields): context a, parameters e with
 * input data e.b, channel f, handler g, engine h, timeout runner i, bridge k and the result completer l.
 */
package dev.fluttercommunity.workmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.concurrent.futures.k_2;

import java.util.Map;

import app.runner.TaskRunner;
import io.flutter.embedding.engine.FlutterEngine;
import workmanager.bridge.BridgePlugin;
import workmanager.channel.BackgroundChannel;

public class BackgroundWorker {
    public final Context a;
    public final Parameters e;
    public BackgroundChannel f;
    public final Handler g = new Handler(Looper.getMainLooper());
    public FlutterEngine h;
    public TaskRunner i;
    public BridgePlugin k;
    public k_2<Object> l = new k_2<>();

    public BackgroundWorker(Context context, Map<String, Object> inputData) {
        a = context;
        e = new Parameters(new InputData(inputData));
    }

    public static final class Parameters {
        public final InputData b;

        Parameters(InputData b) {
            this.b = b;
        }
    }

    public static final class InputData {
        public final Map<String, Object> a;

        InputData(Map<String, Object> a) {
            this.a = a;
        }

        public Object a(String key) {
            return a.get(key);
        }
    }
}
