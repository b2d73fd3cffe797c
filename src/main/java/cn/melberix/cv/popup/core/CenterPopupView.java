package cn.melberix.cv.popup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Content in the middle of the window, at most getMaxWidth() wide; contentView is the inflated
 * content layout.
 */
public class CenterPopupView extends BasePopupView {
    protected View contentView;

    public CenterPopupView(Context context) {
        super(context);
        container = newContainer(-2, -2, Gravity.CENTER);
    }

    @Override
    protected void addInnerContent() {
        super.addInnerContent();
        contentView = getPopupImplView();
    }
}
