/*
 * An audio source failure that the recorder reports through its error sink.
 */
package audio

class AudioSourceException(message: String?, cause: Throwable?) : Exception(message, cause)
