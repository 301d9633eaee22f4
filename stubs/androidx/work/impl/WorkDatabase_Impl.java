/*
 * Stand-in for the generated WorkManager database: creates the work tables.
 */
package androidx.work.impl;

public class WorkDatabase_Impl extends WorkDatabase {
    public WorkDatabase_Impl() {
        // WorkManager's real tables have more columns than these few.
        db.execSQL("CREATE TABLE workspec (id TEXT PRIMARY KEY NOT NULL, state INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE WorkTag (tag TEXT NOT NULL, work_spec_id TEXT NOT NULL)");
        db.execSQL("CREATE TABLE WorkProgress (work_spec_id TEXT PRIMARY KEY NOT NULL, progress BLOB NOT NULL)");
        db.execSQL("CREATE TABLE workname (name TEXT NOT NULL, work_spec_id TEXT NOT NULL)");
        db.execSQL("CREATE TABLE Preference (key TEXT PRIMARY KEY NOT NULL, long_value INTEGER)");
    }
}
