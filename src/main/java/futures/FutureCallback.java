/*
 * Told the outcome of a future.
 */
package futures;

public interface FutureCallback<V> {
    void onSuccess(V result);

    void onFailure(Throwable t);
}
