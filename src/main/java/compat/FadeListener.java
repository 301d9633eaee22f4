/*
 * Listens to an action-mode view animation; mode 2 hides the view once its fade-out ends.
 */
package compat;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import app.media.capture.TaskHandler;

/**
 * Animation listener on an action-mode view whose owner's holder is a DelegateImpl. In mode 2, the
 * end of the animation hides the view, then detaches and clears the delegate's fade animator.
 */
public final class FadeListener implements ViewPropertyAnimatorListener {
    private final TaskHandler owner;
    private final int mode;

    public FadeListener(TaskHandler owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // Start and cancel do nothing, so a cancelled fade leaves the view and fadeAnim as they
        // were.
        if (mode == 2) {
            DelegateImpl delegate = (DelegateImpl) owner.holder;
            delegate.actionModeView.setVisibility(View.GONE);
            delegate.fadeAnim.setListener(null);
            delegate.fadeAnim = null;
        }
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
