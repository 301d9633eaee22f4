/*
 * An observable source whose value is known at once.
 */
package camera.impl;

public final class ImmediateSource {
    public final StateResult current;

    public ImmediateSource(StateResult current) {
        this.current = current;
    }
}
