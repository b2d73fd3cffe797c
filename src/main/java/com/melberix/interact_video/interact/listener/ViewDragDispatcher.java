/*
 * Lets a view be dragged with one finger inside its parent. On release it snaps the view onto the
 * center of an end rectangle, or back to the center of a start rectangle. onTouch keeps raw screen
 * coordinates between events, moves the view by the delta with layout(), and clamps it to the
 * parent's bounds. On ACTION_UP after real movement, it tests whether the view's center lies in
 * the end rectangle and reports that result, with dragItemsId, to the listener.
 */
package com.melberix.interact_video.interact.listener;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * @desc: view拖动事件分发
 * 1.view的起始区域
 * 2.view的拖动终点区域
 * 3.拖动结束的回调
 */


public class ViewDragDispatcher implements View.OnTouchListener {
    /**
     * Set at the first nonzero move and cleared on ACTION_UP; it decides whether a release counts
     * as a drop.
     */
    private boolean hasDragged = false;
    /**
     * Raw screen coordinates of the previous event, so each move shifts the view by the finger's
     * travel since then.
     */
    private int lastX, lastY;

    /**
     * The value onTouch returns; it stays false until the gesture has moved.
     */
    private boolean isDrag = false;

    //是否需要吸附
    private boolean isNeedAdsorb = true;

    //view的起始坐标
    private RectF mStartRect;


    //view的规定拖动终点的坐标
    private RectF mEndRect;


    private MyDragListener mDragListener;


    /**
     * Passed back unchanged in onCompleted and stays empty until setDragItemsId is called.
     */
    private String dragItemsId = "";

    /**
     * View的拖动事件分发
     *
     * @param startRect    view的起始区域
     * @param endRect      view的拖动终点区域
     * @param dragListener view拖动结束的回调
     */
    public ViewDragDispatcher(RectF startRect, RectF endRect, MyDragListener dragListener) {

        // mEndRect may be null, in which case no drop counts as inside. mStartRect is read
        // whenever a drop misses, so it must not be null then.
        this.mStartRect = startRect;
        this.mEndRect = endRect;
        this.mDragListener = dragListener;
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        //注意,这里的view是被拖动的view
        int parentW = ((ViewGroup) v.getParent()).getWidth();
        // The parent must be a ViewGroup, and its size bounds the clamping below.
        int parentH = ((ViewGroup) v.getParent()).getHeight();
        switch (motionEvent.getAction()) {
            // Returns false here, so MOVE and UP only arrive if the view itself consumes the down
            // event, for example by being clickable.
            case MotionEvent.ACTION_DOWN: {
                isDrag = false;
                hasDragged = false;
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas use raw coordinates because the view's own local coordinates shift as it
                // moves.
                int dx = (int) motionEvent.getRawX() - lastX;
                int dy = (int) motionEvent.getRawY() - lastY;

                // Once any nonzero delta is seen, the gesture counts as a drag for the rest of the
                // sequence. Zero-delta moves before that keep it a tap.
                if (hasDragged) {
                    isDrag = true;
                } else {
                    if (dx == 0 && dy == 0) {
                        hasDragged = false;
                    } else {
                        hasDragged = true;
                        isDrag = true;

                    }
                }

                int layout_l = v.getLeft() + dx;
                int layout_b = v.getBottom() + dy;
                int layout_r = v.getRight() + dx;
                int layout_t = v.getTop() + dy;
                //下面判断移动是否超出屏幕
                if (layout_l < 0) {
                    layout_l = 0;
                    layout_r = layout_l + v.getWidth();
                }
                if (layout_t < 0) {
                    layout_t = 0;
                    layout_b = layout_t + v.getHeight();
                }
                // The clamp keeps the view's size. For example, a parent 1080 wide, with a
                // 200-wide view at left 950 moved by dx 20, gives right 1170. So right becomes
                // 1080 and left 880.
                if (layout_r > parentW) {
                    layout_r = parentW;
                    layout_l = layout_r - v.getWidth();
                }
                if (layout_b > parentH) {
                    layout_b = parentH;
                    layout_t = layout_b - v.getHeight();
                }

                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();

                v.layout(layout_l, layout_t, layout_r, layout_b);
                v.postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A tap without movement skips snapping and the callback.
                if (hasDragged) {
                    hasDragged = false;
                    // Tested before snapping, so the result reflects where the finger dropped the
                    // view.
                    boolean contain = isContain(v, false);

                    if (isNeedAdsorb) {
                        int left = 0;
                        int top = 0;
                        int right = 0;
                        int bottom = 0;

                        // Centers the view on the chosen rectangle. For example, an end center of
                        // (500, 300) and a 100x60 view give bounds 450, 270, 550, 330.
                        if (!contain) {
                            //将该拖动view放回到初始位置
                            left = (int) (mStartRect.centerX() - v.getWidth() / 2);
                            top = (int) (mStartRect.centerY() - v.getHeight() / 2);
                            right = (int) (mStartRect.centerX() + v.getWidth() / 2);
                            bottom = (int) (mStartRect.centerY() + v.getHeight() / 2);

                            lastX = (int) mStartRect.centerX();
                            lastY = (int) mStartRect.centerY();
                        } else {
                            //吸附到终点的位置
                            left = (int) (mEndRect.centerX() - v.getWidth() / 2);
                            top = (int) (mEndRect.centerY() - v.getHeight() / 2);
                            right = (int) (mEndRect.centerX() + v.getWidth() / 2);
                            bottom = (int) (mEndRect.centerY() + v.getHeight() / 2);

                            lastX = (int) mEndRect.centerX();
                            lastY = (int) mEndRect.centerY();
                        }

                        v.layout(left, top, right, bottom);
                    }

                    // Reached only after a real drag; contain is false whenever mEndRect is null.
                    mDragListener.onCompleted(contain, dragItemsId);//拖动结束的回调
                }


                break;
            }
            default:
                break;
        }
        // Returning true stops the view's own onTouchEvent, so a drag does not also register as a
        // click.
        return isDrag;
    }

    /**
     * 判断被拖动的view中心是否在起始或终点区域内
     *
     * @param v            被拖动的view
     * @param inStartOrEnd true判断起始区域，false判断终点区域
     * @return true代表被拖动的view在区域内，false不在
     */
    private boolean isContain(View v, boolean inStartOrEnd) {
        // Only the end-rectangle branch is used within this class.
        if (inStartOrEnd) {
            return isContainRect(mStartRect, v);
        } else {
            if (mEndRect != null) {
                return isContainRect(mEndRect, v);
            } else {
                return false;
            }
        }


    }

    /**
     * 判断view是否在rectF区域内
     *
     * @param rectF 传入的矩形
     * @param v     view
     * @return true在区域内，
     */
    private boolean isContainRect(RectF rectF, View v) {
        // Built from the current layout bounds, so it sees the position set by the last layout()
        // call.
        RectF viewRect = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

        // RectF.contains includes the left and top edges, excludes the right and bottom, and is
        // false for an empty rectangle.
        if (rectF.contains(viewRect.centerX(), viewRect.centerY()))
            return true;
        else
            return false;

    }

    public void setDragItemsId(String dragItemsId) {
        this.dragItemsId = dragItemsId;
    }
}
