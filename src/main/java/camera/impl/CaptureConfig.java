/*
 * One capture of a request, with the tags it carries.
 */
package camera.impl;

public final class CaptureConfig {
    public final Frame tagBundle;

    public CaptureConfig(Frame tagBundle) {
        this.tagBundle = tagBundle;
    }
}
