/*
 * The window-side state of an activity's action mode: its view, popup, fade animation and the
 * callback told when the mode finishes.
 */
package compat;

import android.view.View;
import android.view.Window;

import androidx.core.view.ViewPropertyAnimatorCompat;

import actionmode.ActionMode;

public class DelegateImpl {
    public final Window window;
    public final View subDecor;
    public Object actionModePopup;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewPropertyAnimatorCompat fadeAnim;
    public Object appCompatCallback;
    public ActionMode actionMode;
    public boolean backCallbackEnabled;

    public DelegateImpl(Window window, View subDecor) {
        this.window = window;
        this.subDecor = subDecor;
    }

    public void updateBackCallback() {
        backCallbackEnabled = actionMode != null;
    }
}
