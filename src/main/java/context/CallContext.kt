/*
 * The context a store call runs in.
 */
package context

interface CallContext
