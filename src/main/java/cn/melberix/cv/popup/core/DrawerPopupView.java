/*
 * Slides a full-height container in from the left or right edge. The container's gravity follows
 * popupPosition once initPopupContent runs, and the animator moves the content by its own width.
 */
package cn.melberix.cv.popup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.melberix.cv.popup.animator.PopupAnimator;
import cn.melberix.cv.popup.enums.PopupPosition;

/**
 * Full-height content on the popupPosition side (left unless set), sliding in from that edge;
 * with enableDrag it can be dragged back out.
 */
public class DrawerPopupView extends BasePopupView {
    protected FrameLayout drawerContentContainer;

    public DrawerPopupView(Context context) {
        super(context);
        drawerContentContainer = newContainer(-2, -1, Gravity.START);
        container = drawerContentContainer;
    }

    private boolean isRight() {
        return popupInfo.popupPosition == PopupPosition.Right;
    }

    @Override
    protected void initPopupContent() {
        // After the base setup, gravity switches to END only for PopupPosition.Right; a null or
        // Left position keeps START.
        super.initPopupContent();
        ((LayoutParams) drawerContentContainer.getLayoutParams()).gravity = isRight() ? Gravity.END : Gravity.START;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        // Built with the no-argument constructor, so the popup fills in targetView and
        // animationDuration before the animator is used.
        return new PopupAnimator() {
            private float away() {
                // Fully off screen on its own edge: a 300 px wide right drawer starts at
                // translationX 300 and a left one at -300, and both animate to 0.
                return isRight() ? targetView.getWidth() : -targetView.getWidth();
            }

            @Override
            public void initAnimator() {
                targetView.setTranslationX(away());
            }

            @Override
            public void animateShow() {
                targetView.animate().translationX(0).setDuration(animationDuration).start();
            }

            @Override
            public void animateDismiss() {
                targetView.animate().translationX(away()).setDuration(animationDuration).start();
            }
        };
    }

    @Override
    int dragAway() { return isRight() ? 3 : 2; }
}
