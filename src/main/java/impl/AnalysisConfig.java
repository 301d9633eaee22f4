/*
 * The config of an image analysis use case: its fixed options.
 */
package impl;

public final class AnalysisConfig {
    public final ImmutableOptions options;

    public AnalysisConfig(ImmutableOptions options) {
        this.options = options;
    }
}
