/*
 * Removes the entries of cameras that went away from a camera registry (DispatchTask kind 4).
 */
package camera.impl;

import camera.registry.CameraRegistry;

public final class RegistryCleaner {
    public final CameraRegistry registry;

    public RegistryCleaner(CameraRegistry registry) {
        this.registry = registry;
    }
}
