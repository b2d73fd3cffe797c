/*
 * A text view that can scale its text from the size it had at construction and, when the
 * adjustWidth attribute is set, can fit its width to the text.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.melberix.lunar.R;

public class PercentTextView extends AppCompatTextView {

    private boolean adjustWidth; //是否自动调整宽度
    private float textSize; //默认文本大小

    public PercentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentTextView);
        adjustWidth = typedArray.getBoolean(0, false);
        // The base size in pixels is taken once, so setTextScale scales from it and does not
        // compound. With a 30 px base, scale 1.5 gives 45 px and a later scale of 2 gives 60 px,
        // not 90.
        textSize = getTextSize();
        typedArray.recycle();
    }

    /**
     * description: 设置文案，调整宽度
     */
    private void setTextAndMeasured(String str) {
        super.setText(str);
        if (adjustWidth) {
            remeasuredWidth(str);
        }
    }

    /**
     * Adding the float text width to an int truncates: 10 + 100.7 gives 110, plus 10 gives 120.
     * The view must already have layout params.
     */
    private void remeasuredWidth(String str) {
        int width = 0;
        width += getCompoundPaddingStart();
        width += getPaint().measureText(str);
        width += getCompoundPaddingEnd();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        setLayoutParams(lp);
    }

    /**
     * description: 根据比例调整文字大小
     */
    public void setTextScale(float scale) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
    }
}
