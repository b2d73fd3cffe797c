/*
 * Provides a list footer that shows the load-more state. It inflates its layout into itself, stays
 * invisible until a state is chosen, and then changeState sets which of the animation and the text
 * are shown. The color of the hint text can be set from a color resource.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.airbnb.lottie.LottieAnimationView;
import com.melberix.lunarb2c.R;

public class LoadMoreFooter extends LinearLayout {

    private TextView mLoadMoreText;// 加载状态提示
    private View mContainer; // 加载更多的View

    private LottieAnimationView chickenLottie;

    private View leftLine; // 左边显示的线
    private View rightLine; // 右边显示的线

    /**
     * Holds a color resource id, not an ARGB value, because it is passed to
     * getResources().getColor.
     */
    private int textColor = 0xFFFFFFFF;

    public LoadMoreFooter(Context context) {
        this(context, null);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {


        // attachToRoot true adds the inflated layout as a child of this view, so mContainer is
        // this footer itself.
        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, this, true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        this.setPadding(0, 0, 0, 0);

        mLoadMoreText = (TextView) mContainer.findViewById(R.id.tvLoadMore);
        chickenLottie = (LottieAnimationView) mContainer.findViewById(R.id.ivSuccess);
        leftLine = mContainer.findViewById(R.id.view_left_line);
        rightLine = mContainer.findViewById(R.id.view_right_line);

        if (textColor != 0xFFFFFFFF)
            mLoadMoreText.setTextColor(getResources().getColor(textColor));

        // Hidden but still taking space until changeState makes it visible.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a resource id. It is applied immediately, since mLoadMoreText is always bound in the
     * constructor.
     */
    public void setBottomTextColor(@ColorRes int colorId) {
        this.textColor = colorId;
        if (mLoadMoreText != null)
            mLoadMoreText.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Every known state makes the footer visible, and only the visibility of its two parts
     * changes. 0 and 3 show the animation; 2 shows the end text; 1 hides both; 4 keeps the
     * animation's space but hides it. Any other value leaves everything as it was.
     */
    public void changeState(int state) {
        switch (state) {
            case 0:
                chickenLottie.setVisibility(View.VISIBLE);
                mLoadMoreText.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
            case 3:
                mLoadMoreText.setVisibility(View.GONE);
                chickenLottie.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                break;
            case 2:
                mLoadMoreText.setText("没有更多了哦～");
                mLoadMoreText.setVisibility(View.VISIBLE);
                chickenLottie.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
            // The footer is visible but shows nothing, and the animation is GONE, so it takes no
            // space.
            case 1:
                chickenLottie.setVisibility(View.GONE);
                mLoadMoreText.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
            // INVISIBLE rather than GONE keeps the footer's height while nothing is drawn.
            case 4:
                mLoadMoreText.setVisibility(View.GONE);
                chickenLottie.setVisibility(View.INVISIBLE);
                setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
