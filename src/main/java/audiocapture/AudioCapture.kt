/*
 * The audio capture names: the source and stream are audio.AudioSource and audio.AudioStream.
 */
package audiocapture

typealias AudioSourceImpl = audio.AudioSource

typealias AudioStream = audio.AudioStream

class AudioStreamException(message: String) : Exception(message)
