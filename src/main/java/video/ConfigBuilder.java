/*
 * Collects the options of a use case config of the given type.
 */
package video;

import impl.MutableOptions;

public final class ConfigBuilder {
    public final int type;
    public final MutableOptions options = new MutableOptions();

    public ConfigBuilder(int type) {
        this.type = type;
    }
}
