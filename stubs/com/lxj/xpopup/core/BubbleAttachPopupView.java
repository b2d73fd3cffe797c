// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;


/** An attached popup whose content sits in a bubble with an arrow pointing at the target. */
public class BubbleAttachPopupView extends AttachPopupView {
    protected BubbleLayout bubbleContainer;

    public BubbleAttachPopupView(Context context) {
        super(context);
        removeAllViews();
        bubbleContainer = new BubbleLayout(context);
        addView(bubbleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container = bubbleContainer;
    }

    @Override
    protected void doAttach() {
        View at = popupInfo.atView;
        if (at != null) {
            int[] target = new int[2];
            at.getLocationInWindow(target);
            bubbleContainer.setLookDown(isShowUpToTarget() || target[1] + at.getHeight() + bubbleContainer.getMeasuredHeight() > getHeight());
            bubbleContainer.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        }
        super.doAttach();
        if (at != null) {
            int[] target = new int[2], self = new int[2];
            at.getLocationInWindow(target);
            getLocationInWindow(self);
            bubbleContainer.setLookX(target[0] - self[0] + at.getWidth() / 2f - bubbleContainer.getTranslationX());
        }
    }
}
