/*
 * A flow of a store's data.
 */
package flow

interface DataFlow
