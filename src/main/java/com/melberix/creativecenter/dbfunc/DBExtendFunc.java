/*
 * Data binding adapters that set a view's size, margins, padding, text size, guideline offset,
 * dimension ratio, corner radius and selected or enabled state from layout expressions. Float
 * attributes are taken as pixels and truncated to int. Attributes ending in Dp take whole dp
 * values and convert them with CreativeScreenUtils.dp2px. The layout-parameter adapters edit the
 * view's existing params in place and hand them back through setLayoutParams, so the view must
 * already carry params of the cast type.
 */
package com.melberix.creativecenter.dbfunc;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.BindingAdapter;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.customview.CreativeRoundStrokeImageView2;
import com.melberix.creativecenter.utils.CreativeScreenUtils;

public class DBExtendFunc {

    @BindingAdapter("standingWidth")
    public static void setLayoutWitdh(View view,float width){
        // The cast needs MarginLayoutParams. Params of another type throw ClassCastException, and
        // a view with no params yet throws NullPointerException. The same holds for every adapter
        // here that makes this cast.
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Truncation drops the fraction, so 120.9f becomes 120 px.
        ll.width = (int)width;

        // Handing the params back requests a new layout; changing the object alone would not make
        // the view measure again.
        view.setLayoutParams(ll);
    }
    @BindingAdapter("standingHeight")
    public static void setLayoutHeight(View view,float height){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ll.height = (int)height;

        view.setLayoutParams(ll);
    }
    @BindingAdapter("standingHeightDp")
    public static void setLayoutHeightDp(View view,int heightDp){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only whole dp values are accepted, and the pixel result, including any rounding, comes
        // from dp2px with the view's context.
        ll.height =  CreativeScreenUtils.dp2px(view.getContext(), heightDp);

        view.setLayoutParams(ll);
    }

    @BindingAdapter("standingWidthDp")
    public static void setLayoutWitdhDp(View view,int widthDp){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ll.width =CreativeScreenUtils.dp2px(view.getContext(), widthDp);
        view.setLayoutParams(ll);
    }
    @BindingAdapter("commonTvForBtnStyle")
    public static void setCommonTvForBtnStyle(TextView view, boolean flag){
        // When flag is true, padding is 20 dp horizontal and 6 dp vertical with 16 dp text. When
        // false, it is 18 dp, 4 dp and 14 dp. The background is replaced on every call.
        view.setPadding(CreativeScreenUtils.dp2px(view.getContext(),flag?20f:18f),
                CreativeScreenUtils.dp2px(view.getContext(),flag?6f:4f),
                CreativeScreenUtils.dp2px(view.getContext(),flag?20f:18f),
                CreativeScreenUtils.dp2px(view.getContext(),flag?6f:4f));
        view.setBackgroundResource(R.drawable.midi_selector_41_7a3dff);
        view.setGravity(Gravity.CENTER);
        // The text size is in DIP rather than SP, so the system font-scale setting does not
        // enlarge it.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, flag ? 16 : 14);
    }
    @BindingAdapter("start")
    public static void setGuideStart(Guideline view,float start){
        // Offset from the guideline's begin edge in pixels, with the fraction dropped.
        view.setGuidelineBegin((int) start);
    }

    @BindingAdapter("allMargin")
    public static void setMargin(View view,float allMargin){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Sets absolute left, top, right and bottom margins to the same truncated value and
        // overwrites all four.
        ll.setMargins((int)allMargin,(int)allMargin,(int)allMargin,(int)allMargin);
        view.setLayoutParams(ll);
    }
    @BindingAdapter("layoutMarginStart")
    public static void setLayoutMarginStart(View view,float allMargin){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // A relative start margin follows layout direction, unlike the absolute sides set by
        // allMargin.
        ll.setMarginStart((int)allMargin);
        view.setLayoutParams(ll);
    }

    @BindingAdapter("layoutMarginTopDp")
    public static void setLayoutMarginTopDp(View view,int allMargin){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the top margin changes, after conversion from dp. Other margins keep their current
        // values.
        ll.topMargin = CreativeScreenUtils.dp2px(view.getContext(), allMargin);
        view.setLayoutParams(ll);
    }
    @BindingAdapter("layoutMarginBottomDp")
    public static void setLayoutMarginBottomDp(View view,int allMargin){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ll.bottomMargin = CreativeScreenUtils.dp2px(view.getContext(), allMargin);
        view.setLayoutParams(ll);
    }

    @BindingAdapter("layoutMarginTop")
    public static void setLayoutMarginTop(View view,float allMargin){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ll.topMargin = (int) allMargin;
        view.setLayoutParams(ll);
    }

    @BindingAdapter("layoutMarginBottom")
    public static void setLayoutMarginBottom(View view,float allMargin){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ll.bottomMargin = (int) allMargin;
        view.setLayoutParams(ll);
    }


    @BindingAdapter("dimensionRatio")
    public static void setConstraintDimensionRatio(View view,String ratio){
        // Works only for children of ConstraintLayout. For other params the cast throws, and the
        // catch leaves the view as it was. The string is passed as given, for example "16:9".
        try {
            ConstraintLayout.LayoutParams ll = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            ll.dimensionRatio = ratio;
            view.setLayoutParams(ll);
        }catch (Exception e){

        }

    }

    @BindingAdapter("roundImgCornerRadius")
    public static void setRoundImageCornerRadius(View view,float radius){
        try {
            // Views of any other type ignore this attribute.
            if(view instanceof CreativeRoundStrokeImageView2){
                CreativeRoundStrokeImageView2 imageView2 = (CreativeRoundStrokeImageView2)view;
                imageView2.setmRadius(radius);
            }
        }catch (Exception e){

        }

    }

    @BindingAdapter("layoutMarginEnd")
    public static void setLayoutMarginEnd(View view,float allMargin){
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ll.setMarginEnd((int)allMargin);
        view.setLayoutParams(ll);
    }

    @BindingAdapter("viewPadding")
    public static void setViewPadding(View view,float padding){
        // Relative padding: the first and third arguments are start and end. All four sides get
        // the same truncated value.
        view.setPaddingRelative((int)padding,(int)padding,(int)padding,(int)padding);
    }

    @BindingAdapter("viewPaddingDp")
    public static void setViewPaddingDp(View view,int padding){
        int padding2 = CreativeScreenUtils.dp2px(view.getContext(), padding);
        view.setPaddingRelative(padding2,padding2,padding2,padding2);
    }

    @BindingAdapter("viewPaddingStart")
    public static void setViewPaddingStart(View view,float padding){
        // Each single-side adapter reads the other three current paddings back, so it changes only
        // its own side. When viewPadding is bound on the same view, the result depends on which
        // adapter runs last.
        view.setPaddingRelative((int)padding,view.getPaddingTop(),view.getPaddingEnd(),view.getPaddingBottom());
    }
    @BindingAdapter("viewPaddingEnd")
    public static void setViewPaddingEnd(View view,float padding){
        view.setPaddingRelative(view.getPaddingStart(),view.getPaddingTop(),(int)padding,view.getPaddingBottom());
    }
    @BindingAdapter("paddingBottom")
    public static void setPaddingBottom(View view,float padding){
        view.setPaddingRelative(view.getPaddingStart(),view.getPaddingTop(),view.getPaddingEnd(),(int)padding);
    }

    @BindingAdapter("setTextSize")
    public static void setTextSize(TextView view,float textSize){
        // The size is in pixels, not sp: 42f is 42 px, which is 14 dp on a density-3 screen, and
        // font scaling does not apply.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }


    @BindingAdapter("select")
    public static void setSelect(View view, boolean isSelect){
        view.setSelected(isSelect);
    }
    @BindingAdapter("isEnable")
    public static void setEnable(View view, boolean isEnable){
        view.setEnabled(isEnable);
    }


}
