/*
 * A RecyclerView that treats a touch without any move as a tap, and on finger lift tells its
 * adapter by calling quite().
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.adpater.CurrentAdapters;

public class CmRecyclerView extends RecyclerView {
    /**
     * Reset at ACTION_DOWN and set true by any ACTION_MOVE, then read at ACTION_UP to tell a tap
     * from a drag.
     */
    boolean hasMove;

    public CmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMove = false;
                Log.d("CmRecyclerView", "dispatchTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                hasMove = true;
                Log.d("CmRecyclerView", "dispatchTouchEvent: ACTION_MOVE");
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            //手指释放
            case MotionEvent.ACTION_UP:
                // Only a tap reaches quite(). The adapter must be a CurrentAdapters, or the cast
                // throws.
                if (!hasMove) {
                    ((CurrentAdapters) this.getAdapter()).quite();
                }
                Log.d("CmRecyclerView", "onTouchEvent: ACTION_UP");
                break;
        }
        return super.onTouchEvent(e);
    }
}
