/*
 * The encoder's states, stored as ordinal + 1, and their names.
 */
package encoder;

import camera.internal.EnumOrdinals;

public final class EncoderStates {
    public static final int CONFIGURED = 1;
    public static final int STARTED = 2;
    public static final int PAUSED = 3;
    /**
     * ERROR and RELEASED jump from 3 to 8 because the NAMES table also holds four states with no
     * constant here.
     */
    public static final int ERROR = 8;
    public static final int RELEASED = 9;

    private static final String[] NAMES = {"CONFIGURED", "STARTED", "PAUSED", "STOPPING", "PENDING_START",
            "PENDING_START_PAUSED", "PENDING_RELEASE", "ERROR", "RELEASED"};

    public static String describe(int state) {
        int ordinal = EnumOrdinals.ordinal(state);
        // An ordinal outside the nine names, negative or too large, yields "UNKNOWN(" plus the raw
        // state instead of an index error.
        return ordinal >= 0 && ordinal < NAMES.length ? NAMES[ordinal] : "UNKNOWN(" + state + ")";
    }
}
