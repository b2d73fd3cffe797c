/*
 * Grid layout manager that catches IndexOutOfBoundsException thrown during a layout pass and only
 * prints the stack trace, so the pass ends early without rethrowing.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据在布局过程中被替换时 RecyclerView 会抛出下标越界：这里吞掉该异常，下一次布局再排
 */
public class CreativeWrapGridLayoutmanager extends GridLayoutManager {
    public CreativeWrapGridLayoutmanager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
