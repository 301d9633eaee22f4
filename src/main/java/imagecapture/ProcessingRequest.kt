/*
 * The image capture's processing request is processing.ProcessingRequest.
 */
package imagecapture

typealias ProcessingRequest = processing.ProcessingRequest
