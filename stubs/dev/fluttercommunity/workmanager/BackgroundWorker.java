/*
 * Stand-in for the workmanager plugin's background worker: its context, parameters with the input data,
 * channel, handler, engine, timeout runner, bridge, and the result with its completer.
 */
package dev.fluttercommunity.workmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Map;

import app.runner.TaskRunner;
import io.flutter.embedding.engine.FlutterEngine;
import work.results.FailureResult;
import workmanager.bridge.BridgePlugin;
import workmanager.channel.BackgroundChannel;

public class BackgroundWorker {
    public final Context applicationContext;
    public final Parameters workerParams;
    public BackgroundChannel backgroundChannel;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FlutterEngine engine;
    public TaskRunner timeoutRunner;
    public BridgePlugin bridgePlugin;
    public CallbackToFutureAdapter.Completer<Object> completer;
    public final ListenableFuture<Object> result = CallbackToFutureAdapter.getFuture(completer -> {
        this.completer = completer;
        return "BackgroundWorker";
    });

    public BackgroundWorker(Context context, Map<String, Object> inputData) {
        applicationContext = context;
        workerParams = new Parameters(new InputData(inputData));
    }

    /** Ends the work with a failure when it has run too long. */
    public void onTimeout() {
        completer.set(new FailureResult());
    }

    public static final class Parameters {
        public final InputData inputData;

        Parameters(InputData inputData) {
            this.inputData = inputData;
        }
    }

    public static final class InputData {
        public final Map<String, Object> values;

        InputData(Map<String, Object> values) {
            this.values = values;
        }

        public Object get(String key) {
            return values.get(key);
        }
    }
}
