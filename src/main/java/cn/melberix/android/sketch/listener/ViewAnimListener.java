/*
 * An animator listener that disables a view while its property animation runs and enables it again
 * when the animation ends or is cancelled. In either case it detaches itself from the animator it
 * was given and drops that reference, so each instance serves a single run.
 */
package cn.melberix.android.sketch.listener;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class ViewAnimListener extends ViewPropertyAnimatorListenerAdapter {

    private ViewPropertyAnimatorCompat viewProperty;

    /**
     * viewProperty has to be the animator this listener is attached to, because it is used to
     * detach the listener.
     */
    public ViewAnimListener(ViewPropertyAnimatorCompat viewProperty) {
        this.viewProperty = viewProperty;
    }

    @Override
    public void onAnimationStart(View view) {
        super.onAnimationStart(view);
        view.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(View view) {
        super.onAnimationEnd(view);
        view.setEnabled(true);
        viewProperty.setListener(null);
        viewProperty = null;
    }

    @Override
    public void onAnimationCancel(View view) {
        super.onAnimationCancel(view);
        view.setEnabled(true);
        viewProperty.setListener(null);
        viewProperty = null;
    }
}
