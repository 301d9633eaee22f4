/*
 * A step applied to each value a store gives.
 */
package function

interface Transform
