// Replacement (working) of SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the served 2.x kernel
// (com.scwang.smart.refresh.layout) does the pulling, refreshing and loading; this class gives it the 1.x names and
// plugs 1.x headers and footers (RefreshInternal) into it. Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Unlike SmartRefreshLayout 1.x, which measures, lays out and handles dragging itself as a
 * ViewGroup, this class inherits all of that from the 2.x layout and only adapts 1.x components
 * and names onto it.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The kernel sorts the children into header, content and footer; a 1.x header or footer then gets its bridge. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mRefreshHeader != null && mRefreshHeader.getView() instanceof RefreshInternal) {
            ViewGroup.LayoutParams lp = mRefreshHeader.getView().getLayoutParams();
            setRefreshHeader(new Bridge((RefreshInternal) mRefreshHeader.getView()), lp.width, lp.height);
        }
        if (mRefreshFooter != null && mRefreshFooter.getView() instanceof RefreshInternal) {
            ViewGroup.LayoutParams lp = mRefreshFooter.getView().getLayoutParams();
            setRefreshFooter(new Bridge((RefreshInternal) mRefreshFooter.getView()), lp.width, lp.height);
        }
    }

    /** A 1.x component as the kernel's header or footer: calls and states passed on in 1.x terms. */
    private class Bridge extends SimpleComponent implements com.scwang.smart.refresh.layout.api.RefreshHeader,
            com.scwang.smart.refresh.layout.api.RefreshFooter {
        private final RefreshInternal internal;

        Bridge(RefreshInternal internal) {
            super(internal.getView());
            this.internal = internal;
            // Every bridged component moves as Translate, without asking its getSpinnerStyle();
            // SmartRefreshLayout 1.x uses each component's own style.
            mSpinnerStyle = com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate; // the one 1.x style (SpinnerStyle)
        }

        @NonNull @Override public View getView() { return internal.getView(); }
        @Override public void setPrimaryColors(int... colors) { internal.setPrimaryColors(colors); }
        @Override public void onMoving(boolean dragging, float percent, int offset, int height, int max) { internal.onMoving(dragging, percent, offset, height, max); }
        @Override public void onReleased(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int max) { internal.onReleased(SmartRefreshLayout.this, height, max); }
        @Override public void onStartAnimator(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int max) { internal.onStartAnimator(SmartRefreshLayout.this, height, max); }
        @Override public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, boolean success) { return internal.onFinish(SmartRefreshLayout.this, success); }
        @Override public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) { internal.onHorizontalDrag(percentX, offsetX, offsetMax); }
        @Override public boolean isSupportHorizontalDrag() { return internal.isSupportHorizontalDrag(); }
        @Override public boolean setNoMoreData(boolean noMoreData) { return internal instanceof RefreshFooter && ((RefreshFooter) internal).setNoMoreData(noMoreData); }

        @Override
        public void onInitialized(@NonNull com.scwang.smart.refresh.layout.api.RefreshKernel kernel, int height, int max) {
            // The kernel handed to a 1.x component offers only requestDrawBackgroundFor, unlike
            // the 1.x RefreshKernel, which also lets a component move the spinner, change the
            // state and reach the layout.
            internal.onInitialized(new RefreshKernel() {
                @Override
                public RefreshKernel requestDrawBackgroundFor(RefreshInternal component, int color) {
                    kernel.requestDrawBackgroundFor(Bridge.this, color);
                    return this;
                }
            }, height, max);
        }

        @Override
        public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                                   @NonNull com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                                   @NonNull com.scwang.smart.refresh.layout.constant.RefreshState newState) {
            internal.onStateChanged(SmartRefreshLayout.this, RefreshState.valueOf(oldState.name()), RefreshState.valueOf(newState.name()));
        }
    }
}
