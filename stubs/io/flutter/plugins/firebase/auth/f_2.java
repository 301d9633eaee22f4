/*
 * Stand-in for a renamed lambda class (Object, kind): 23 logs each status of the work whose id it holds.
 */
package io.flutter.plugins.firebase.auth;

import android.util.Log;

import androidx.core.util.Consumer;

public final class f_2 implements Consumer<Object> {
    public final Object a;
    public final int b;

    public f_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void accept(Object value) {
        switch (b) {
            case 23:
                Log.d("WorkStatus", "Work " + a + ": " + value);
                return;
        }
    }
}
