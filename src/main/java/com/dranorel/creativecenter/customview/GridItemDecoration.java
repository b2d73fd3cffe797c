/*
 * Item decoration that gives every grid item the same inset on all four sides, converted from dp
 * to pixels once in the constructor.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.utils.CreativeScreenUtils;

/**
 * 网格每项四周各留 space dp（默认 4）
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridItemDecoration(Context context) {
        this(context, 4);
    }

    public GridItemDecoration(Context context, int spaceDp) {
        space = CreativeScreenUtils.dp2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full inset, so two neighbouring items end up 2 × space apart; for
        // example, 8 px per side gives 16 px.
        outRect.set(space, space, space, space);
    }
}
