/*
 * A video encoder session is recorder.VideoEncoderSession.
 */
package video

typealias EncoderSessionHandle = recorder.VideoEncoderSession
