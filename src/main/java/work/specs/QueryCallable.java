/*
 * One spec query picked by kind: 1 reads the states of the work with the given id.
 */
package work.specs;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A Callable that can serve as a live data query; kind is checked only when call runs, not in the
 * constructor.
 */
public final class QueryCallable implements Callable<Object> {
    private final String argument;
    private final SpecQueries queries;
    private final int kind;

    public QueryCallable(String argument, SpecQueries queries, int kind) {
        this.argument = argument;
        this.queries = queries;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 1:
                // Keeps each row's state in cursor order; an unknown id gives an empty list, which
                // SpecMapping turns into null.
                List<Integer> states = new ArrayList<>();
                // The id is bound as a parameter, and try-with-resources closes the cursor even if
                // reading a row fails.
                try (Cursor cursor = queries.database.db.rawQuery("SELECT state FROM workspec WHERE id = ?", new String[] {argument})) {
                    while (cursor.moveToNext()) {
                        states.add(cursor.getInt(0));
                    }
                }
                return states;
            default:
                // An unknown kind fails when the query runs.
                throw new IllegalArgumentException("Unknown query " + kind);
        }
    }
}
