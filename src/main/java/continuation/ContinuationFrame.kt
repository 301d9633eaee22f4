/*
 * A frame of a suspended call, resumed later.
 */
package continuation

interface ContinuationFrame
