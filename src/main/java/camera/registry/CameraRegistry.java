/*
 * Registry entries by camera key, guarded by lock.
 */
package camera.registry;

import java.util.HashMap;
import java.util.Map;

import camera.internal.CameraKey;

public final class CameraRegistry {
    public final Object lock = new Object();
    public final Map<CameraKey, Object> entries = new HashMap<>();
}
