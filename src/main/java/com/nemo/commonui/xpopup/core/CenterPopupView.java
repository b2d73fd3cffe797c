package com.nemo.commonui.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** Content in the middle of the window, scaling in. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
        container = newContainer(-2, -2, Gravity.CENTER);
    }

    @Override
    protected float[] hiddenState() {
        return new float[]{0, 0, 0, .85f};
    }
}
