/*
 * The capture stage of the image pipeline: the request being captured and the reader of its input.
 */
package pipeline

class CaptureNode {
  var currentRequest: Any? = null
  var inputReader: Any? = null
}
