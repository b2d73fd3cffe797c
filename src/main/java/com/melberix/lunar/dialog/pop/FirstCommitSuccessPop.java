/*
 * Shows a centered popup with a top image, three star icons and a confirm button. onCreate binds
 * the views and then applies the popup's fields to them: it picks the confirm listener, sets the
 * optional background and top-image resources, tilts the outer stars, and calls setStar to show
 * the star state. Last, it centers the top image in both directions on a tablet, and only
 * horizontally otherwise. A value of -1 in either resource field keeps the layout's own drawable.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunarb2c.R;
import com.lxj.xpopup.core.CenterPopupView;

public class FirstCommitSuccessPop extends CenterPopupView {


    ImageView ivStar1;
    ImageView ivStar2;
    ImageView ivStar3;


    ImageView ivTop;

    TextView tvConfirm;

    private int starCount;

    private View.OnClickListener onClickListener;
    private View.OnClickListener rightClickListener;


    /**
     * -1 is the "no override" marker; onCreate calls setBackgroundResource only when the value
     * differs from it.
     */
    private int rightBgResourceId = -1;


    private int topImgResourceId = -1;

    private Context mContext;

    public FirstCommitSuccessPop(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.first_commit_success_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ivStar1 = findViewById(R.id.iv_star1);
        ivStar2 = findViewById(R.id.iv_star2);
        ivStar3 = findViewById(R.id.iv_star3);
        ivTop = findViewById(R.id.iv_top);


        // The confirm button's id comes from the cn.melberix.cv.imview R class, not the app's own
        // R.
        tvConfirm = findViewById(cn.melberix.cv.imview.R.id.tv_confirm);

        // rightClickListener wins when both are set, and onClickListener is the fallback. If both
        // are null, the button gets a null listener.
        if (rightClickListener != null) {
            tvConfirm.setOnClickListener(rightClickListener);
        } else {
            tvConfirm.setOnClickListener(onClickListener);
        }


        if (rightBgResourceId != -1) {
            tvConfirm.setBackgroundResource(rightBgResourceId);
        }

        if (topImgResourceId != -1) {
            ivTop.setImageResource(topImgResourceId);
        }

        // The outer stars tilt 15 degrees away from each other, and the middle star stays upright.
        ivStar1.setRotation(-15);
        ivStar3.setRotation(15);

        setStar();

        // The centering rule is added only when the top image sits in a RelativeLayout. Any other
        // parent leaves its layout untouched.
        if (ScreenUtils.isPad(mContext)) {
            if (ivTop.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTop.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else {
            if (ivTop.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTop.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }
    }


    private void setStar() {
        // The star views are bound in onCreate, so before that this returns without touching
        // anything.
        if (ivStar1 == null) {
            return;
        }

        // A count of zero hides all three stars instead of showing them unlit.
        if (starCount == 0) {
            ivStar1.setVisibility(GONE);
            ivStar2.setVisibility(GONE);
            ivStar3.setVisibility(GONE);
            return;
        }


        ivStar1.setImageResource(R.drawable.ic_commit_star_dark);
        ivStar1.setImageResource(R.drawable.ic_commit_star_dark);
        ivStar1.setImageResource(R.drawable.ic_commit_star_dark);

        // Each star whose position is at most starCount gets the lit drawable. For example, a
        // count of 2 passes the first two checks, so stars one and two switch to the lit image.
        if (starCount >= 1) {
            ivStar1.setImageResource(R.drawable.ic_commit_star);
        }

        if (starCount >= 2) {
            ivStar2.setImageResource(R.drawable.ic_commit_star);
        }

        if (starCount >= 3) {
            ivStar3.setImageResource(R.drawable.ic_commit_star);
        }
    }


}
