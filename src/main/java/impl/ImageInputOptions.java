/*
 * Option keys of a use case that takes images in: the dynamic range it expects.
 */
package impl;

public final class ImageInputOptions {
    public static final String DYNAMIC_RANGE = "imageInput.dynamicRange";
}
