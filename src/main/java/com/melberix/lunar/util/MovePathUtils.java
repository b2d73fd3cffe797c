/*
 * Turns touch gestures into edits on one of three editing views. The owning view feeds its touch
 * events to the two detectors returned by the getters. Each pinch step goes to that view's
 * setScale and each drag step to its setOffset. The view type is checked on every event, so any
 * other View gets no calls, while the running totals here still update.
 */
package com.melberix.lunar.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.melberix.lunar.view.CircleEditView;
import com.melberix.lunar.view.CoverEditView;
import com.melberix.lunar.view.ShareCardEditView;

public class MovePathUtils {

    private Context mContext;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * Running totals: pan subtracts each scroll distance and scale multiplies each step, so steps
     * of 1.1 and then 0.9 leave 0.99.
     */
    private float mPosX;
    private float mPosY;
    private float mScaleFactor = 1.f;
    private View mView;

    public MovePathUtils(Context context, View view) {
        mContext = context;
        mView = view;
        mScaleDetector = new ScaleGestureDetector(mContext, new SimpleScaleListenerImpl());
        mGestureDetector = new GestureDetector(mContext, new SimpleGestureListenerImpl());
    }

    public ScaleGestureDetector getScaleDetector() {
        return mScaleDetector;
    }

    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }

    private class SimpleScaleListenerImpl extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The views receive the per-event factor, not the cumulative mScaleFactor.
            mScaleFactor *= detector.getScaleFactor();
            if (mView instanceof CircleEditView) {
                ((CircleEditView) mView).setScale(detector.getScaleFactor());
            } else if (mView instanceof CoverEditView) {
                ((CoverEditView) mView).setScale(detector.getScaleFactor());
            }else if (mView instanceof ShareCardEditView) {
                ((ShareCardEditView) mView).setScale(detector.getScaleFactor());
            }
            // Returning true marks the step as handled, so the detector measures the next factor
            // from this span.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }
    }

    private class SimpleGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so
            // subtracting moves the total with the finger; the views receive the raw distances.
            mPosX -= distanceX;
            mPosY -= distanceY;
            if (mView instanceof CircleEditView) {
                ((CircleEditView) mView).setOffset(distanceX, distanceY);
            } else if (mView instanceof CoverEditView) {
                ((CoverEditView) mView).setOffset(distanceX, distanceY);
            }else if (mView instanceof ShareCardEditView) {
                ((ShareCardEditView) mView).setOffset(distanceX, distanceY);
            }
            return true;
        }
    }
}
