/*
 * A job that a context element (TaskHandler kind 16) carries.
 */
package coroutine

class JobHandle
