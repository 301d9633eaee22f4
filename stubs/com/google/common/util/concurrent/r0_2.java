/*
 * Stand-in for a renamed Guava future that is cancelled from the start; a is its shared instance,
 * null when cancellation causes are generated (each future then needs its own).
 */
package com.google.common.util.concurrent;

public final class r0_2 extends AbstractFuture<Object> {
    public static final r0_2 a =
            Boolean.getBoolean("guava.concurrent.generate_cancellation_cause") ? null : new r0_2();

    public r0_2() {
        cancel(false);
    }
}
