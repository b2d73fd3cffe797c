package cn.melberix.cv.popup.core;

import android.content.Context;
import android.view.View;

import cn.melberix.cv.popup.enums.PopupPosition;

/**
 * Content beside popupInfo.atView, vertically centred on it: on the popupPosition side, or on the
 * side with more room when none is set. offsetX / offsetY move it away from the target.
 */
public class HorizontalAttachPopupView extends AttachPopupView {
    public HorizontalAttachPopupView(Context context) {
        super(context);
    }

    @Override
    void place(int[] r, View content) {
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        PopupPosition side = popupInfo.popupPosition;
        isShowLeft = side != null ? side == PopupPosition.Left : r[0] > getWidth() - r[2];
        content.setTranslationX(isShowLeft ? r[0] - w - popupInfo.offsetX : r[2] + popupInfo.offsetX);
        content.setTranslationY((r[1] + r[3] - h) / 2f + popupInfo.offsetY);
    }
}
