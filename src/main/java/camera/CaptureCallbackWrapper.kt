/*
 * Holds the capture callback that a capture session's events are forwarded to.
 */
package camera

import android.hardware.camera2.CameraCaptureSession

class CaptureCallbackWrapper(@JvmField val callback: CameraCaptureSession.CaptureCallback)
