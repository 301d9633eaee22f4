/*
 * Live data of a database query: runs the query on the database's query executor when it becomes active,
 * and again when one of its tables changes.
 */
package storage.tracking;

import androidx.lifecycle.LiveData;
import androidx.work.impl.WorkDatabase_Impl;

import java.util.concurrent.Callable;

import storage.holder.LiveDataHolder;

public final class TrackedLiveData extends LiveData<Object> {
    private final WorkDatabase_Impl database;
    private final LiveDataHolder holder;
    final String[] tables;
    private final Callable<?> query;

    public TrackedLiveData(WorkDatabase_Impl database, LiveDataHolder holder, String[] tables, Callable<?> query) {
        this.database = database;
        this.holder = holder;
        this.tables = tables;
        this.query = query;
    }

    @Override
    protected void onActive() {
        holder.live.add(this);
        runQuery();
    }

    void runQuery() {
        database.queryExecutor.execute(() -> {
            try {
                postValue(query.call());
            } catch (Exception e) {
                throw new RuntimeException("Exception while computing database live data.", e);
            }
        });
    }

    @Override
    protected void onInactive() {
        holder.live.remove(this);
    }
}
