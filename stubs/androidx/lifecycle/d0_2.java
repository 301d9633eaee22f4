/*
 * Stand-in for a renamed androidx.lifecycle MediatorLiveData source: live data a, observer b, told each
 * new version of a while plugged in.
 */
package androidx.lifecycle;

public class d0_2 implements Observer<Object> {
    public final LiveData<Object> a;
    public final Observer<Object> b;
    private int c = -1;

    public d0_2(LiveData<Object> a, Observer<Object> b) {
        this.a = a;
        this.b = b;
    }

    void plug() {
        a.observeForever(this);
    }

    void unplug() {
        a.removeObserver(this);
    }

    @Override
    public void onChanged(Object value) {
        if (c != a.getVersion()) {
            c = a.getVersion();
            b.onChanged(value);
        }
    }
}
