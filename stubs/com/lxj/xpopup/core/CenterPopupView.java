// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.util.XPopupUtils;

/** Content in the middle of the window, at most 80% of its width unless maxWidth says otherwise. */
public class CenterPopupView extends BasePopupView {
    protected int bindLayoutId;

    public CenterPopupView(Context context) {
        super(context);
        container = newContainer(Gravity.CENTER);
    }

    @Override
    protected int getImplLayoutId() { return bindLayoutId; }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth == 0 ? (int) (XPopupUtils.getWindowWidth(getContext()) * .8f) : popupInfo.maxWidth;
    }

    @Override
    protected com.lxj.xpopup.animator.PopupAnimator getPopupAnimator() {
        return new ContentAnimator(getPopupContentView(), DURATION, true, .85f, false);
    }
}
