/*
 * The tag frame of a capture result.
 */
package frame;

import impl.CaptureTags;

public interface Frame extends CaptureTags {
}
