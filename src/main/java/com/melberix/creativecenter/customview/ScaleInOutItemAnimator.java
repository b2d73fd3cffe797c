/*
 * Replaces DefaultItemAnimator's add and remove animations with scale animations started at once
 * on the item view. Each one reports completion through the matching dispatch call when it ends.
 */
package com.melberix.creativecenter.customview;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 新加的项从 0 放大出现，移除的项缩小消失
 */
public class ScaleInOutItemAnimator extends DefaultItemAnimator {
    private final RecyclerView recyclerView;

    public ScaleInOutItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Starting from scale zero keeps the new item from showing at full size before it grows.
        holder.itemView.setScaleX(0f);
        holder.itemView.setScaleY(0f);
        holder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration())
                .withEndAction(() -> dispatchAddFinished(holder)).start();
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().scaleX(0f).scaleY(0f).setDuration(getRemoveDuration())
                .withEndAction(() -> {
                    // Scale is restored before the removal is dispatched, because a reused holder
                    // would otherwise come back at zero size.
                    holder.itemView.setScaleX(1f);
                    holder.itemView.setScaleY(1f);
                    dispatchRemoveFinished(holder);
                }).start();
        return false;
    }
}
