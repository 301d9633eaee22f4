/*
 * The result of a background work run that failed.
 */
package work.results;

public final class FailureResult {
}
