/*
 * The camera could not be reached to answer a query.
 */
package camera.error

class CameraAccessFailure(message: String?) : Exception(message)
