/*
 * Stand-in for a renamed androidx.concurrent resolvable future, handed on to AbstractResolvableFuture.
 */
package androidx.concurrent.futures;

public class n_2<V> extends AbstractResolvableFuture<V> {
    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
