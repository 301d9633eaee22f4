/*
 * Option keys of a use case that outputs images: aspect ratio and resolution choice.
 */
package impl;

public final class ImageOutputOptions {
    public static final String TARGET_ASPECT_RATIO = "imageOutput.targetAspectRatio";
    public static final String RESOLUTION_SELECTOR = "imageOutput.resolutionSelector";
}
