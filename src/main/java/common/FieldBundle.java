/*
 * Builds audio settings: source, capture and encode sample rates, channel count and sample format.
 */
package common;

import java.util.Arrays;

public final class FieldBundle {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;

    public Object build() {
        return Arrays.asList(first, second, third, fourth, fifth);
    }
}
