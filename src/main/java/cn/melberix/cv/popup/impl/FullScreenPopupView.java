package cn.melberix.cv.popup.impl;

import android.content.Context;

import cn.melberix.cv.popup.core.BasePopupView;

/** Content that fills the whole window. */
public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }
}
