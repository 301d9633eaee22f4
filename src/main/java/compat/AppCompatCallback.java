/*
 * Told by the window delegate when a support action mode finishes.
 */
package compat;

import actionmode.ActionMode;

public interface AppCompatCallback {
    void onSupportActionModeFinished(ActionMode mode);
}
