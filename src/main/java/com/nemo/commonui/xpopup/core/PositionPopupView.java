/*
 * Places a wrap-content holder at top-start. Once popupInfo is available at the first show,
 * offsetX and offsetY become its left and top margins: 40 and 120 put the corner 40 px right and
 * 120 px down.
 */
package com.nemo.commonui.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** Content with its top-left corner at the builder's offsetX / offsetY. */
public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
        container = newContainer(-2, -2, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.leftMargin = popupInfo.offsetX;
        lp.topMargin = popupInfo.offsetY;
    }
}
