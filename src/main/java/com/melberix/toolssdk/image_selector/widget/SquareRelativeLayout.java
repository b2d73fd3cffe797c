/*
 * A RelativeLayout that is always measured as a square, with its width taken from the parent's
 * width spec and its height set to match.
 */
package com.melberix.toolssdk.image_selector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 此处的widthMeasureSpec和heightMeasureSpec是外界传进来的，View本身的宽高测量规格
        // 通过调用getDefaultSize方法即测量出该View的默认宽和高。
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // 对子view的measure操作最后还是调用了这个方法，
        // 并且通过调用getMeasureSpec这个方法一级级套娃，
        // 最终把View的宽高测量规格通过一串计算传递给子控件，所以这会影响整棵View树
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // The height spec from the parent is dropped: for example, a width of exactly 300 and a
        // height of at most 1000 give a 300x300 layout, and the children are measured inside that.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
