/*
 * Stand-in for a renamed androidx.lifecycle MediatorLiveData source: a live data and its observer, told
 * each new version of the live data while plugged in.
 */
package androidx.lifecycle;

public class d0_2 implements Observer<Object> {
    public final LiveData<Object> liveData;
    public final Observer<Object> observer;
    private int version = -1;

    public d0_2(LiveData<Object> liveData, Observer<Object> observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    void plug() {
        liveData.observeForever(this);
    }

    void unplug() {
        liveData.removeObserver(this);
    }

    @Override
    public void onChanged(Object value) {
        if (version != liveData.getVersion()) {
            version = liveData.getVersion();
            observer.onChanged(value);
        }
    }
}
