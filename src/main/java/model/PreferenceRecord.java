/*
 * A WorkManager preference: a key with a long value.
 */
package model;

public final class PreferenceRecord {
    public final String key;
    public final long value;

    public PreferenceRecord(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
