/*
 * Slides added items down from one item height above their slot and removed items up by their own
 * height. Both take time milliseconds, which is also set as the add and remove durations.
 */
package com.melberix.creativecenter.customview;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 项从上方滑入，向上方滑出，用时 time 毫秒
 */
public class SlideInOutTopItemAnimator extends DefaultItemAnimator {
    private final RecyclerView recyclerView;
    private final long time;

    public SlideInOutTopItemAnimator(RecyclerView recyclerView, long time) {
        this.recyclerView = recyclerView;
        this.time = time;
        setAddDuration(time);
        setRemoveDuration(time);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Example: a 120 px tall item starts at -120 and moves down to 0.
        holder.itemView.setTranslationY(-holder.itemView.getHeight());
        holder.itemView.animate().translationY(0).setDuration(time)
                .withEndAction(() -> dispatchAddFinished(holder)).start();
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().translationY(-holder.itemView.getHeight()).setDuration(time)
                .withEndAction(() -> {
                    // Translation is reset before dispatching, so a reused holder returns to its
                    // place.
                    holder.itemView.setTranslationY(0);
                    dispatchRemoveFinished(holder);
                }).start();
        return false;
    }
}
