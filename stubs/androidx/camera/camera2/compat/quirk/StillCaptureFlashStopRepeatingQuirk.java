/*
 * Stand-in for a camera2 device quirk: on the devices it names, the repeating request must stop
 * before a still capture with flash.
 */
package androidx.camera.camera2.compat.quirk;

import android.os.Build;

public final class StillCaptureFlashStopRepeatingQuirk {
    public static boolean load() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.toUpperCase().startsWith("SM-A716");
    }
}
