/*
 * Tracks whether a gesture moved and, on an untouched ACTION_UP, asks the adapter to quit, so the
 * adapter must be a CurrentAdapters. dispatchTouchEvent sets the flag for every event, even ones a
 * child consumes, while onTouchEvent sees ACTION_UP only when the RecyclerView itself handles the
 * event.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.adpater.CurrentAdapters;

//未拖动而直接点击时，通知适配器调用 quite()
public class CmRecyclerView extends RecyclerView {
    boolean hasMove;

    public CmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so pointer events from extra fingers match none of these
        // cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears the flag.
                hasMove=false;
                Log.d("CmRecyclerView", "dispatchTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event sets it, however small the movement.
                hasMove=true;
                Log.d("CmRecyclerView", "dispatchTouchEvent: ACTION_MOVE");
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if(!hasMove) {
                // An adapter must already be set and be a CurrentAdapters; otherwise the cast or
                // call throws.
                CurrentAdapters adapter = (CurrentAdapters) getAdapter();
                adapter.quite();
            }
            Log.d("CmRecyclerView", "onTouchEvent: ACTION_UP");
        }
        // The event still goes to normal RecyclerView handling after quite() runs.
        return super.onTouchEvent(ev);
    }
   
}
