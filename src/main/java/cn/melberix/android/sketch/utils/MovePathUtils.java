/*
 * Turns pinch and drag gestures into calls on the given view. Nothing here attaches a touch
 * listener, so the owner must pass each MotionEvent to both detectors from the getters. The view's
 * type is checked on every event; a view of neither kind still has its gestures consumed, with no
 * effect.
 */
package cn.melberix.android.sketch.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.melberix.android.sketch.view.ShareEditView;
import cn.melberix.android.sketch.view.paint.ScaleControll;

/**
 * 把双指缩放和单指拖动交给视图：缩放给 ScaleControll 或 ShareEditView，拖动给 ShareEditView
 */
public class MovePathUtils {
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public MovePathUtils(Context context, View view) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each factor is relative to the previous scale event, so the receiver multiplies
                // it in: two events of 1.1 give about 1.21 overall.
                if (view instanceof ShareEditView) {
                    ((ShareEditView) view).setScale(detector.getScaleFactor());
                } else if (view instanceof ScaleControll) {
                    ((ScaleControll) view).setScale(detector.getScaleFactor());
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous minus the current position, so dragging
                // right yields a negative distanceX, passed unchanged to setOffset.
                if (view instanceof ShareEditView) {
                    ((ShareEditView) view).setOffset(distanceX, distanceY);
                }
                return true;
            }
        });
    }

    public ScaleGestureDetector getScaleDetector() {
        return mScaleDetector;
    }

    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }
}
