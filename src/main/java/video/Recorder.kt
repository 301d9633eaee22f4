/*
 * The video recorder is recorder.Recorder.
 */
package video

typealias Recorder = recorder.Recorder
