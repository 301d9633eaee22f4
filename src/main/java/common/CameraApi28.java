/*
 * Camera calls that exist from API 28.
 */
package common;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;

import java.util.concurrent.Executor;

/**
 * Opens a camera with the CameraManager overload that delivers state callbacks on an Executor;
 * that overload exists only from API 28, so callers must check the level.
 */
public final class CameraApi28 {
    public static void openCamera(CameraManager manager, String cameraId, Executor executor,
            CameraDevice.StateCallback callback) throws CameraAccessException {
        manager.openCamera(cameraId, executor, callback);
    }
}
