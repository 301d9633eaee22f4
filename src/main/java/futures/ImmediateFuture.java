/*
 * Futures that are already done.
 */
package futures;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class ImmediateFuture {
    /**
     * One shared future that is already done, whose get returns null at once.
     */
    public static final ListenableFuture<Object> NULL_FUTURE = Futures.immediateFuture(null);
}
