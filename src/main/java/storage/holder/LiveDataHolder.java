/*
 * Keeps a database's tracked live data while they are active.
 */
package storage.holder;

import androidx.lifecycle.LiveData;
import androidx.work.impl.WorkDatabase;

import java.util.HashSet;
import java.util.Set;

public final class LiveDataHolder {
    public final WorkDatabase database;
    public final Set<LiveData<Object>> live = new HashSet<>();

    public LiveDataHolder(WorkDatabase database) {
        this.database = database;
    }
}
