/*
 * The tags a capture request carried, as its images report them.
 */
package impl;

public interface CaptureTags {
}
