/*
 * A print request: its callback and the print job once the print manager has started one.
 */
package printing;

import android.print.PrintJob;

public class PrintSession {
    public final PrintCallback callback;
    public PrintJob printJob;

    public PrintSession(PrintCallback callback) {
        this.callback = callback;
    }
}
