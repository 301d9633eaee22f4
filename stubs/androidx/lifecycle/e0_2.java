/*
 * Stand-in for a renamed androidx.lifecycle MediatorLiveData: observes its sources (live data to
 * d0_2) while it has observers itself.
 */
package androidx.lifecycle;

import collections.LinkedEntryMap;

public class e0_2 extends MutableLiveData<Object> {
    public LinkedEntryMap sources;

    @Override
    protected void onActive() {
        for (Object source : sources.values()) {
            ((d0_2) source).plug();
        }
    }

    @Override
    protected void onInactive() {
        for (Object source : sources.values()) {
            ((d0_2) source).unplug();
        }
    }
}
