/*
 * Runnable picked by kind: 9 fires a TaskRunner's action.
 */
package dispatch;

import app.runner.TaskRunner;

/**
 * Only kind 9 acts, and any other kind returns at once. The target is cast only in that case, so a
 * target of another type fails at run time with ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                ((TaskRunner) target).action.run();
                return;
        }
    }
}
