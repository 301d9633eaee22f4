/*
 * Told how a print session ended: whether it printed, and the error text when it did not.
 */
package printing;

public interface PrintCallback {
    void onPrintFinished(PrintSession session, boolean printed, String error);
}
