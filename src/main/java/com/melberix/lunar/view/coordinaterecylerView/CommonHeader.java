/*
 * Pull-down refresh header for a SmartRefreshLayout, which drives it through the RefreshInternal
 * callbacks; it shows a status text and an image. While the user drags, onMoving steps through a
 * frame list loaded from a resource array according to the pull percent. When the pull is released
 * to refresh, onStateChanged swaps in a frame animation and sets isLoading so that drag frames no
 * longer overwrite it. RefreshFinish stops the animation, and PullDownToRefresh resets the text
 * and the flag for the next pull.
 */
package com.melberix.lunar.view.coordinaterecylerView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melberix.lunar.util.CommonUtil;
import com.melberix.lunar.util.ResourceExtKt;
import com.melberix.lunarb2c.R;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新的头部
 */
public class CommonHeader extends RelativeLayout implements RefreshInternal {
    private RefreshKernel refreshKernel;
    private boolean isShowing = false;

    private RelativeLayout mContainer;
    private Context mContext;
    private TextView tv;
    private ImageView iv;

    /**
     * Natural height of the header, captured right after construction and readable by other code.
     */
    public int mMeasuredHeight;

    private AnimationDrawable anim;

    private int[] mStartFrame;
    private boolean isLoading = false;

    public CommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.refresh_head_common, null);
        MarginLayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                ResourceExtKt.dimen(cn.melberix.cv.imview.R.dimen.dp_65)));
        // A MeasureSpec of 0 is UNSPECIFIED, so the header measures to its content's own height,
        // which is then stored in mMeasuredHeight.
        measure(0, 0);
        mMeasuredHeight = getMeasuredHeight();
        // Searched through this view's children, so it finds the image inside the inflated
        // container.
        iv = findViewById(R.id.iv);
        tv = mContainer.findViewById(R.id.tv);
        initFrameAnims();
    }

    private void initFrameAnims() {

        // Loads the frame array only once; onMoving indexes into it, so it must be set before any
        // drag.
        if (null == mStartFrame) {
            mStartFrame = CommonUtil.getResourceArray(mContext, R.array.swipe_refresh_start);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move along with the content while it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // The background always comes from bg_refresh_header, whatever colors are passed in; the
        // kernel is told only after onInitialized has stored it.
        setBackgroundColor(mContext.getResources().getColor(R.color.bg_refresh_header));
        if (refreshKernel != null) {
            refreshKernel.requestDrawBackgroundFor(this, mContext.getResources().getColor(R.color.bg_refresh_header));
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        refreshKernel = kernel;
        setBackgroundColor(mContext.getResources().getColor(R.color.bg_refresh_header));
        // Asks the layout to paint the same color behind the header area.
        refreshKernel.requestDrawBackgroundFor(this, mContext.getResources().getColor(R.color.bg_refresh_header));
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (!isLoading) {
            // Maps the pull percent to a frame and clamps it to the last frame: percent 0.5 gives
            // frame 9, and with 18 frames a percent of 1.0 gives 18, which is clamped to 17.
            int index = (int) (percent * 18);
            index = index >= mStartFrame.length ? mStartFrame.length - 1 : index;
            iv.setImageResource(mStartFrame[index]);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returning 0 lets the layout close the header without waiting for a finish animation.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
                               RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                isLoading = false;
                tv.setText("被发现了，求放过");
                break;
            case ReleaseToRefresh:
                break;
            case Refreshing:
                break;
            case ReleaseToTwoLevel:
                break;
            case TwoLevelReleased:
                break;
            case RefreshReleased:
                // Stops onMoving from replacing the loading animation while the header moves back
                // to the refresh position.
                isLoading = true;
                tv.setText("努力更新中...");
                // Stops any earlier animation before a new drawable replaces it.
                if (anim != null) {
                    anim.stop();
                }
                iv.setImageResource(R.drawable.swipe_refresh_loading);
                // The cast requires swipe_refresh_loading to be a frame-animation drawable.
                anim = (AnimationDrawable) iv.getDrawable();
                anim.start();
                break;
            case RefreshFinish:
                // Lets drag frames show again on the next pull.
                isLoading = false;
                if (anim != null) {
                    anim.stop();
                }
                break;
            case LoadReleased:
                break;
            case Loading:
                break;
            case LoadFinish:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is refused, so onHorizontalDrag has nothing to handle.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public View getView() {
        return this;
    }

}
