/*
 * A camera session step that must run on the main thread; kind 16 unbinds the use cases of every owner.
 */
package app.runner;

import java.util.ArrayList;

import camera.core.CameraSession;
import threads.ThreadChecks;

public final class CallbackHandler implements BlockingTask {
    private final CameraSession session;

    public CallbackHandler(CameraSession session, int kind) {
        this.session = session;
    }

    @Override
    public void run() {
        ThreadChecks.checkMainThread();
        synchronized (session.lock) {
            for (ArrayList<Object> useCases : session.useCaseMap.values()) {
                useCases.clear();
            }
        }
    }
}
