/*
 * Lets a panel be dragged down and then either closed or snapped back. onInterceptTouchEvent takes
 * over the gesture once a downward move passes the touch slop. onTouchEvent then moves the layout
 * by the finger's drop and reports progress through onDrag. On release it calls onClose, or it
 * animates back and calls onOpen. downY, set on ACTION_DOWN, is shared by both methods.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 可向下拖动关闭的面板：拖过自身高度的三分之一松手即关闭，否则弹回
 */
public class CreativeSmartDragLayout extends ConstraintLayout {
    public interface OnCloseListener {
        void onClose();

        void onOpen();

        /**
         * 拖动中：y 为下移的像素，scrollOffset 为下移占自身高度的比例
         */
        void onDrag(int y, float scrollOffset, boolean isShow);
    }

    private final int touchSlop;
    private OnCloseListener listener;
    private float downY;
    private boolean dragging;

    public CreativeSmartDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > touchSlop) {
            dragging = true;
        }
        // Once dragging is set, every later event of the gesture is intercepted and handled by
        // onTouchEvent. Upward moves, or moves within the slop, leave the gesture with the
        // children.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen y is not shifted by this view's own translation. The clamp keeps the panel
        // from moving above its resting place.
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                if (listener != null) listener.onDrag((int) dy, getHeight() == 0 ? 0 : dy / getHeight(), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like a release. Example: at height 600, a drop past 200 px
                // closes, while 150 px animates back to 0.
                if (dy > getHeight() / 3f) {
                    if (listener != null) listener.onClose();
                } else {
                    animate().translationY(0).start();
                    if (listener != null) listener.onOpen();
                }
                return true;
            default:
                return true;
        }
    }
}
