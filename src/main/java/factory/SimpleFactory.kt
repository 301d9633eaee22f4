/*
 * A factory picked by mode; mode 6 is the wall clock.
 */
package factory

class SimpleFactory(val mode: Int)
