/*
 * A binding handed to MultiCallback's set constructor: the value it carries, and the key class
 * bindings are stored under.
 */
package app.callback

class Binding(@JvmField val value: Any?)

class BindingKey
