package com.nemo.commonui.xpopup.impl;

import android.content.Context;

import com.nemo.commonui.xpopup.core.BasePopupView;

/** Content that fills the whole window. */
public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }
}
