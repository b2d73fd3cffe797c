package cn.melberix.cv.popup.core;

import android.content.Context;
import android.view.View;

/**
 * An attached popup whose content sits in a bubble with an arrow pointing at the target; the
 * setters style the bubble and return the popup for chaining.
 */
public class BubbleAttachPopupView extends AttachPopupView {
    final BubbleLayout bubble;

    public BubbleAttachPopupView(Context context) {
        super(context);
        removeAllViews();
        bubble = new BubbleLayout(context);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container = bubble;
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) { bubble.color = color; bubble.invalidate(); return this; }

    public BubbleAttachPopupView setBubbleRadius(int radius) { bubble.radius = radius; bubble.invalidate(); return this; }

    public BubbleAttachPopupView setBubbleShadowSize(int size) { bubble.shadowSize = size; bubble.pad(); return this; }

    public BubbleAttachPopupView setBubbleShadowColor(int color) { bubble.shadowColor = color; bubble.invalidate(); return this; }

    public BubbleAttachPopupView setArrowRadius(int radius) { bubble.arrowRadius = radius; bubble.invalidate(); return this; }

    public BubbleAttachPopupView setArrowWidth(int width) { bubble.arrowWidth = width; bubble.invalidate(); return this; }

    public BubbleAttachPopupView setArrowHeight(int height) { bubble.arrowHeight = height; bubble.pad(); return this; }

    /** The arrow goes on the side facing the target; the bubble is measured again with its padding. */
    @Override
    void place(int[] r, View content) {
        bubble.side = arrowSide(r);
        bubble.pad();
        bubble.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        super.place(r, content);
        bubble.arrowAt = bubble.side < 2 ? (r[0] + r[2]) / 2f - content.getTranslationX() : (r[1] + r[3]) / 2f - content.getTranslationY();
    }

    int arrowSide(int[] r) {
        return isShowUpToTarget() || r[3] + bubble.getMeasuredHeight() + popupInfo.offsetY > getHeight() ? 1 : 0;
    }
}
