/*
 * The two inputs of a TaskHandler built by kind 5.
 */
package app.media.capture

class PrimaryInput

class SecondaryInput
