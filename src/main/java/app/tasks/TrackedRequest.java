/*
 * A request kept in a RequestRegistry until it is done.
 */
package app.tasks;

public final class TrackedRequest {
}
