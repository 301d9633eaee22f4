/*
 * Reads int state codes, which are stored as ordinal + 1 with 0 for unknown.
 */
package camera.internal;

public final class FrameStateMapper {
    /** The stored value already is the code: ordinal + 1, or 0 when unknown. */
    public static int toCode(int state) {
        return state;
    }

    public static int ordinalOf(int state) {
        return EnumOrdinals.ordinal(state);
    }
}
