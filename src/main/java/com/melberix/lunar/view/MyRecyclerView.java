/*
 * Replaces the RecyclerView fling with a snap to a carousel item picked from the fling velocity.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // It expects a CarouselLayoutManager. The item step is velocityX / 5 / item size, using
        // integer division, and is capped at ±3. Example: 3000 / 5 / 200 = 3, so it moves three
        // items from the centre, and never below position 0. Returning true stops the default
        // fling.
        final CarouselLayoutManager layoutManager = (CarouselLayoutManager) getLayoutManager();
        int speed = velocityX / 5 / layoutManager.getScrollItemSize();
        int max = 3;
        if (speed > max) {
            speed = max;
        }
        if (speed < -max) {
            speed = -max;
        }
        int position = speed + layoutManager.getCenterItemPosition();
        if (position < 0) {
            position = 0;
        }
        smoothScrollToPosition(position);
        if (speed <= 0) {
            smoothScrollBy(1, 0);
            smoothScrollBy(-1, 0);
        } else {
            smoothScrollBy(-1, 0);
            smoothScrollBy(1, 0);
        }
        return true;
    }
}
