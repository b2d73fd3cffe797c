/*
 * Turns raw AppBarLayout offset callbacks into three states for subclasses. Each offset change
 * first reports IDLE. It then reports EXPANDED when the offset is 0, or COLLAPSED when the
 * offset's absolute value reaches the total scroll range, but only when the bar enters that state.
 * mCurrentState remembers the last state, so repeated offsets at either end are not reported
 * again.
 */
package com.melberix.lunar.view.coordinaterecylerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBar状态监听器
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
	
    /**
     * Starting at IDLE makes the first offset of 0 report EXPANDED.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		/*
		* 默认状态: State.IDLE
		* 展开时: State.EXPANDED
		* 关闭时: State.COLLAPSED
		*/
        onStateChanged(appBarLayout, State.IDLE, verticalOffset);
		/*
		* appBarLayout展开状态：verticalOffset始终为0，即appBar已经y轴偏移为0
		* Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() 判断条件为appBarLayout偏移 = 他的可滑动高度，说明一完全收缩
		* 其余情况为滑动中，设置mCurrentState为IDLE，避免与展开时混淆
		*/
        if (0 == verticalOffset) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, verticalOffset);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, verticalOffset);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            // Leaving either end resets the state, so the next arrival at an end is reported
            // again.
            mCurrentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);
}
