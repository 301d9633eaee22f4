/*
 * The scope a counting gate (TaskHandler kind 1) guards.
 */
package sync

class BlockingScope
