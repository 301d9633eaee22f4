/*
 * Int states are stored as their enum ordinal + 1, so that 0 stays free for "unset".
 */
package camera.internal;

public final class EnumOrdinals {
    public static int ordinal(int state) {
        return state - 1;
    }
}
