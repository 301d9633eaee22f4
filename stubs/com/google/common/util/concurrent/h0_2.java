/*
 * Stand-in for a renamed Guava enum: the run state of a callable that may run only once.
 */
package com.google.common.util.concurrent;

public enum h0_2 {
    NOT_RUN,
    STARTED
}
