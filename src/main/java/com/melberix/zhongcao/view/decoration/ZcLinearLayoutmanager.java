/*
 * A LinearLayoutManager that logs and swallows any exception thrown during child layout. It can
 * also drive smoothScrollToPosition with a caller-supplied SmoothScroller instead of the default
 * one.
 */
package com.melberix.zhongcao.view.decoration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ZcLinearLayoutmanager extends LinearLayoutManager {

    private RecyclerView.SmoothScroller mSmoothScroller = null;

    public ZcLinearLayoutmanager(Context context) {
        super(context);
    }

    public ZcLinearLayoutmanager(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An exception from the base layout pass is printed and dropped, so the layout call
        // returns normally.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ZcLinearLayoutmanager(Context context, RecyclerView.SmoothScroller mSmoothScroller) {
        super(context);
        this.mSmoothScroller = mSmoothScroller;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The same supplied scroller is retargeted and restarted on every call; without one, the
        // default behavior runs.
        if (mSmoothScroller != null) {
            mSmoothScroller.setTargetPosition(position);
            startSmoothScroll(mSmoothScroller);
        } else
            super.smoothScrollToPosition(recyclerView, state, position);
    }
}
