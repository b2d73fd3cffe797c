/*
 * Static setters for size, margins, guideline offset, padding, text size and view state. Each
 * takes either raw pixels as a float or dp as an int. Pixel variants truncate the float; dp
 * variants convert it through CreativeScreenUtils.dp2px with the view's own context. The size and
 * margin setters cast the view's layout params to MarginLayoutParams, change one field and assign
 * the params back. Params of another type, or none, make them throw, while the two setters wrapped
 * in try ignore any failure.
 */
package com.dranorel.creativecenter.dbfunc;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.melberix.midi.R;
import com.dranorel.creativecenter.customview.CreativeRoundStrokeImageView2;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;

public class DBExtendFunc {

    /**
     * Example: 120.8f becomes 120 px, and -1 and -2 land on MATCH_PARENT and WRAP_CONTENT.
     */
    public static void setLayoutWitdh(View view, float width) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = (int) width;
        // Assigning the params back is what makes the view request a new layout; changing the
        // field alone would not re-measure it.
        view.setLayoutParams(params);
    }

    public static void setLayoutHeight(View view, float height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    public static void setLayoutHeightDp(View view, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.height = CreativeScreenUtils.dp2px(view.getContext(), height);
        view.setLayoutParams(params);
    }

    public static void setLayoutWitdhDp(View view, int width) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = CreativeScreenUtils.dp2px(view.getContext(), width);
        view.setLayoutParams(params);
    }

    /**
     * With ifBlue true the padding is 20dp left and right and 6dp top and bottom, and the text is
     * 16sp. Otherwise they are 18dp, 4dp and 14sp. The background and centring are the same in
     * both cases.
     */
    public static void setCommonTvForBtnStyle(TextView view, boolean ifBlue) {
        view.setPadding(CreativeScreenUtils.dp2px(view.getContext(), ifBlue ? 20.0F : 18.0F),
                CreativeScreenUtils.dp2px(view.getContext(), ifBlue ? 6.0F : 4.0F),
                CreativeScreenUtils.dp2px(view.getContext(), ifBlue ? 20.0F : 18.0F),
                CreativeScreenUtils.dp2px(view.getContext(), ifBlue ? 6.0F : 4.0F)
        );
        view.setBackgroundResource(R.drawable.midi_selector_41_7a3dff);
        view.setGravity(Gravity.CENTER);
        // Sp units scale with the user's font size setting, unlike setTextSize below, which takes
        // pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ifBlue ? 16 : 14);
    }

    public static void setGuideStart(Guideline guideline, float value) {
        // Sets the offset in pixels from the parent's start edge, truncated from the float.
        guideline.setGuidelineBegin((int) value);
    }

    //设置四周都为margin
    public static void setMargin(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Sets all four sides as absolute left, top, right and bottom, not start and end.
        params.setMargins((int) value, (int) value, (int) value, (int) value);
        view.setLayoutParams(params);
    }

    //设置左布局
    public static void setLayoutMarginStart(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Start follows layout direction, so in a right-to-left layout this sets the right margin.
        params.setMarginStart((int) value);
        view.setLayoutParams(params);
    }

    //设置上布局
    public static void setLayoutMarginTopDp(View view, int Top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = CreativeScreenUtils.dp2px(view.getContext(), Top);
        view.setLayoutParams(params);
    }

    //设置下布局
    public static void setLayoutMarginBottomDp(View view, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = CreativeScreenUtils.dp2px(view.getContext(), bottom);
        view.setLayoutParams(params);
    }

    //设置上布局
    public static void setLayoutMarginTop(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = (int) value;
        view.setLayoutParams(params);
    }

    //设置下布局
    public static void setLayoutMarginBottom(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = (int) value;
        view.setLayoutParams(params);
    }

    /**
     * dimensionRatio
     */
    public static void setConstraintDimensionRatio(View view, String constraintDimensionRatio) {
        // Only ConstraintLayout.LayoutParams carry dimensionRatio; any other params type fails the
        // cast, the exception is swallowed and the call does nothing. The string takes
        // ConstraintLayout's ratio form, such as "16:9".
        try {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.dimensionRatio = constraintDimensionRatio;
            view.setLayoutParams(params);
        } catch (Exception e) {
        }

    }

    /**
     * The float passed as rotate becomes the corner radius; a view of any other class is left
     * unchanged.
     */
    public static void setRoundImageCornerRadius(View view, float rotate) {
        try {
            if (view instanceof CreativeRoundStrokeImageView2)
                ((CreativeRoundStrokeImageView2) view).setmRadius(rotate);
        } catch (Exception e) {

        }
    }

    //右布局
    public static void setLayoutMarginEnd(View view, float value) {
        // End follows layout direction, mirroring setLayoutMarginStart.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginEnd((int) value);
        view.setLayoutParams(params);
    }

    //向内填充
    public static void setViewPadding(View view, float value) {
        // The four relative arguments are start, top, end and bottom, so every side gets the same
        // truncated value.
        view.setPaddingRelative((int) value, (int) value, (int) value, (int) value);
    }

    //向内填充
    public static void setViewPaddingDp(View view, int value) {
        view.setPaddingRelative(
                CreativeScreenUtils.dp2px(view.getContext(), value),
                CreativeScreenUtils.dp2px(view.getContext(), value),
                CreativeScreenUtils.dp2px(view.getContext(), value),
                CreativeScreenUtils.dp2px(view.getContext(), value)
        );
    }

    //向内填充 向左填充
    public static void setViewPaddingStart(View view, float value) {
        // Reads the current top, end and bottom and writes them back, so only the start side
        // changes.
        view.setPaddingRelative((int) value, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    //向内填充 向右填充
    public static void setViewPaddingEnd(View view, float value) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), (int) value, view.getPaddingBottom());
    }


    //向内填充 向下填充
    public static void setPaddingBottom(View view, float value) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), (int) value);
    }

    //字号
    public static void setTextSize(TextView textView, float value) {
        // The value is taken as raw pixels and is not scaled by the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }


    //设置是否被选中
    public static void setSelect(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
    }
}
