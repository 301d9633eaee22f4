/*
 * Tag bundle of a capture request: the tags by key.
 */
package camera.impl;

import java.util.Collections;
import java.util.Map;

public final class Frame implements frame.Frame {
    public static final Frame emptyFrame = new Frame(Collections.emptyMap());

    public final Map<String, Object> tagMap;

    public Frame(Map<String, ?> tagMap) {
        this.tagMap = Collections.unmodifiableMap(tagMap);
    }
}
