/*
 * Stand-in for a renamed Guava class: the run state of a run-once callable, starting at NOT_RUN.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.atomic.AtomicReference;

public final class i0_2 extends AtomicReference<h0_2> {
    public i0_2() {
        super(h0_2.NOT_RUN);
    }
}
