/*
 * Builds the default image analysis config once, at class load, from a ConfigBuilder filled with
 * fixed options and then wrapped by ImmutableOptions.from.
 */
package camera.internal;

import impl.AnalysisConfig;
import impl.ImageInputOptions;
import impl.ImageOutputOptions;
import impl.ImmutableOptions;
import impl.UseCaseOptions;
import resolution.AspectRatioStrategy;
import resolution.ResolutionSelector;
import resolution.ResolutionStrategy;
import video.ConfigBuilder;

public final class ImageAnalysisDefaults {
    public static final AnalysisConfig DEFAULT_CONFIG;

    static {
        ResolutionStrategy resolutionStrategy = ResolutionStrategy.DEFAULT;
        // Uses the default aspect ratio and resolution strategies; the null and 0 arguments are
        // passed as given.
        ResolutionSelector resolutionSelector = new ResolutionSelector(AspectRatioStrategy.DEFAULT, resolutionStrategy, null, 0);
        ConfigBuilder configBuilder = new ConfigBuilder(3);
        configBuilder.options.insertOption(UseCaseOptions.OCCUPANCY_PRIORITY, 2);
        configBuilder.options.insertOption(ImageOutputOptions.TARGET_ASPECT_RATIO, 0);
        configBuilder.options.insertOption(ImageOutputOptions.RESOLUTION_SELECTOR, resolutionSelector);
        // Turns off high-resolution output and fixes the dynamic range to SDR for analysis.
        configBuilder.options.insertOption(UseCaseOptions.HIGH_RESOLUTION_DISABLED, Boolean.valueOf(true));
        configBuilder.options.insertOption(ImageInputOptions.DYNAMIC_RANGE, DynamicRange.SDR);
        DEFAULT_CONFIG = new AnalysisConfig(ImmutableOptions.from(configBuilder.options));
    }
}
