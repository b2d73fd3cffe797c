/*
 * RecyclerView subclass that adds only the two-argument constructor used for XML inflation; all
 * behaviour is inherited.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 角色列表（可拖动排序的列表，拖动由适配器的 ItemTouchHelper 处理）
 */
public class DragRecyclerView extends RecyclerView {
    public DragRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
