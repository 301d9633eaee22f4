/*
 * Stand-in for a renamed androidx.lifecycle MediatorLiveData source: live data a, observer b, told each
 * new version of a while plugged in.
 */
package androidx.lifecycle;

public class d0_2 implements g0_2 {
    public final f0_2 a;
    public final g0_2 b;
    private int c = -1;

    public d0_2(f0_2 a, g0_2 b) {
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
