/*
 * Puts a bubble to the left or right of its target, vertically centred on it, with the arrow on
 * the side that faces the target.
 */
package cn.melberix.cv.popup.core;

import android.content.Context;
import android.view.View;

import cn.melberix.cv.popup.enums.PopupPosition;

/** A bubble beside its target (see HorizontalAttachPopupView), its arrow on the side facing it. */
public class BubbleHorizontalAttachPopupView extends BubbleAttachPopupView {
    public BubbleHorizontalAttachPopupView(Context context) {
        super(context);
    }

    @Override
    int arrowSide(int[] r) {
        PopupPosition side = popupInfo.popupPosition;
        // Side 3 puts the arrow on the right, with the bubble left of the target. For example, at
        // width 1080 a target spanning 700..900 has 700 of room on the left against 180 on the
        // right, so the result is 3.
        return (side != null ? side == PopupPosition.Left : r[0] > getWidth() - r[2]) ? 3 : 2;
    }

    @Override
    void place(int[] r, View content) {
        super.place(r, content);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        isShowLeft = bubble.side == 3;
        content.setTranslationX(isShowLeft ? r[0] - w - popupInfo.offsetX : r[2] + popupInfo.offsetX);
        content.setTranslationY((r[1] + r[3] - h) / 2f + popupInfo.offsetY);
        // This is computed again from the final translation, replacing the value from super.place.
        // A target spanning 400..500 with a bubble 200 high gives translationY 350 and arrowAt
        // 100, the bubble's middle.
        bubble.arrowAt = (r[1] + r[3]) / 2f - content.getTranslationY();
    }
}
