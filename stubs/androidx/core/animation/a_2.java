/*
 * Stand-in for a renamed WorkManager query lambda: picked by kind, it runs on the database connection;
 * 14 reads the ids of all unfinished work (not succeeded 2, failed 3 or cancelled 5).
 */
package androidx.core.animation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class a_2 implements Function<SQLiteDatabase, Object> {
    private final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        switch (kind) {
            case 14:
                List<String> ids = new ArrayList<>();
                try (Cursor cursor = db.rawQuery("SELECT id FROM workspec WHERE state NOT IN (2, 3, 5)", null)) {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                }
                return ids;
            default:
                throw new IllegalArgumentException("Unknown query " + kind);
        }
    }
}
