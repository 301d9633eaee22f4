/*
 * Stand-in for a renamed androidx.concurrent completer: b sets the value of its future, d fails it.
 */
package androidx.concurrent.futures;

public class k_2<T> {
    public final n_2<T> future = new n_2<>();

    public boolean b(T value) {
        return future.set(value);
    }

    public boolean d(Throwable throwable) {
        return future.setException(throwable);
    }
}
