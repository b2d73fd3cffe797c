/*
 * Adds pull-to-refresh at the horizontal ends of the content. onInterceptTouchEvent watches a drag
 * and, once it passes the touch slop toward an end where the content can scroll no further, takes
 * over the gesture with dragIndex set to that end. onTouchEvent turns the finger's travel into
 * drag, moves the content and that header through applyDrag, and reports progress to the
 * RefreshHeader. On ACTION_UP at or past the header's width, it calls onRefreshing and the
 * callback for that end; in every case drag then returns to 0.
 */
package com.melberix.lunar.view.horizontalrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps one horizontally scrolling child (the first child). When that child can scroll no further
 * towards an end that has a header and is enabled, pulling on it slides the header in; letting go
 * past the header's width calls the callback for that end. The content then slides back.
 */
public class HorizontalRefreshLayout extends FrameLayout {
    public static final int START = 0;
    public static final int END = 1;

    public interface RefreshCallBack {
        void onLeftRefreshing();

        void onRightRefreshing();
    }

    /**
     * Both arrays are indexed by START and END; headerViews holds the views returned by getView,
     * added as children of this layout.
     */
    private final RefreshHeader[] headers = new RefreshHeader[2];
    private final View[] headerViews = new View[2];
    /**
     * canScrollLeft turns on when a left header is set. canScrollRight changes only through
     * setCanScrollRight, so a right header stays inactive until that is called with true.
     */
    private boolean canScrollLeft = false;
    private boolean canScrollRight = false;
    private RefreshCallBack refreshCallback;
    private final int touchSlop;
    private float downX;
    /**
     * -1 when no pull is in progress; otherwise the end being pulled.
     */
    private int dragIndex = -1;
    /**
     * The current pull distance in px, never negative.
     */
    private float drag;
    /**
     * Set once the pull reaches the header's width, so onReadyToRelease fires at most once per
     * pull.
     */
    private boolean ready;

    public HorizontalRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean getCanScrollRight() {
        return canScrollRight;
    }

    public void setCanScrollRight(boolean canScrollRight) {
        this.canScrollRight = canScrollRight;
    }

    public boolean hasRightHead() {
        return headers[END] != null;
    }

    public void setRefreshCallback(RefreshCallBack callback) {
        this.refreshCallback = callback;
    }

    /** index: START (left end) or END (right end); a header set again replaces the old one. */
    public void setRefreshHeader(RefreshHeader header, int index) {
        if (headerViews[index] != null) removeView(headerViews[index]);
        View view = header.getView(this);
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // The header keeps its own width if it already has layout params and otherwise wraps its
        // content; its height always fills the layout.
        int width = old != null ? old.width : LayoutParams.WRAP_CONTENT;
        addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, index == START ? Gravity.START : Gravity.END));
        headers[index] = header;
        headerViews[index] = view;
        if (index == START) canScrollLeft = true;
        // Places the new header just off its edge right away.
        applyDrag();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child that is not a header view counts as the content.
            if (child != headerViews[START] && child != headerViews[END]) return child;
        }
        return null;
    }

    /** START when pulling right at the left end, END when pulling left at the right end, else -1. */
    private int pullIndex(float dx) {
        View content = content();
        if (content == null) return -1;
        // canScrollHorizontally(1) false means the content is at its right end, so a leftward pull
        // (dx < 0) there opens the right header.
        if (dx < 0 && canScrollRight && headers[END] != null && !content.canScrollHorizontally(1)) return END;
        if (dx > 0 && canScrollLeft && headers[START] != null && !content.canScrollHorizontally(-1)) return START;
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Movement within the touch slop stays with the child; each move beyond it
                // re-checks whether an end can be pulled.
                if (Math.abs(dx) > touchSlop) {
                    dragIndex = pullIndex(dx);
                    if (dragIndex != -1) {
                        // downX is reset so that drag is measured from the point of takeover, not
                        // from the first touch.
                        downX = ev.getX();
                        ready = false;
                        headers[dragIndex].onStart(dragIndex, headerViews[dragIndex]);
                        // Returning true takes the rest of the gesture away from the child, which
                        // receives ACTION_CANCEL.
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active pull, FrameLayout handles the event as usual.
        if (dragIndex == -1) return super.onTouchEvent(ev);
        View header = headerViews[dragIndex];
        float max = header.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, never past the opposite direction.
                float d = (ev.getX() - downX) / 2 * (dragIndex == END ? -1 : 1);
                // For example, when END is pulled and the finger moves 180px left, dx is -180,
                // halved to -90 and flipped to a drag of 90; moving back past the starting point
                // clamps it to 0.
                drag = Math.max(0, d);
                applyDrag();
                headers[dragIndex].onDragging(drag, max, header);
                // The max > 0 check keeps a header that has not been laid out yet (width 0) from
                // becoming ready at once.
                if (!ready && drag >= max && max > 0) {
                    ready = true;
                    headers[dragIndex].onReadyToRelease(header);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel never refreshes; both actions end the pull and slide everything back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && max > 0 && drag >= max) {
                    headers[dragIndex].onRefreshing(header);
                    if (refreshCallback != null) {
                        if (dragIndex == END) refreshCallback.onRightRefreshing();
                        else refreshCallback.onLeftRefreshing();
                    }
                }
                drag = 0;
                dragIndex = -1;
                applyDrag();
                return true;
        }
        // Any other action during a pull is consumed as well.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Header widths are known only after layout, so the resting offsets are worked out again
        // here.
        applyDrag();
    }

    /** Headers rest just outside their end; the content and the pulled header move by drag. */
    private void applyDrag() {
        // The shift is negative for an END pull (the content moves left), positive for START, and
        // 0 otherwise.
        float shift = dragIndex == END ? -drag : (dragIndex == START ? drag : 0);
        View content = content();
        if (content != null) content.setTranslationX(shift);
        // For example, a 120px right header rests at translation 120, just past the right edge; a
        // drag of 90 brings it to 30, showing 90px of it.
        if (headerViews[END] != null) headerViews[END].setTranslationX(headerViews[END].getWidth() + (dragIndex == END ? shift : 0));
        if (headerViews[START] != null) headerViews[START].setTranslationX(-headerViews[START].getWidth() + (dragIndex == START ? shift : 0));
    }
}
