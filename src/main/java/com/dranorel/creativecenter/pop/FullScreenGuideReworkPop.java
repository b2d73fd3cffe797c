/*
 * Shows a full-screen guide popup whose views are looked up, filled and sized in onCreate, with
 * the layout given by getImplLayoutId. A tap on the run icon dismisses the popup, forwards the
 * click to the listener passed to the constructor, and reports the tap to Sensors Data. Taps on
 * the root area or the close view go to this class's own onClick, which dismisses only when
 * isOtherTouchEnable is true. initSize uses larger dp sizes and margins when CreateConfigManager
 * reports a pad, and smaller ones otherwise.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranorel.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullScreenGuideReworkPop extends FullScreenPopupView implements View.OnClickListener {
    /**
     * When true, taps on the root area or the close view dismiss the popup; when false those taps
     * are only tracked.
     */
    private boolean isOtherTouchEnable;
    private View.OnClickListener onRunClickListener;
    private String noticeStr;
    private TextView tvNotice;
    private ImageView ivRun;
    /**
     * When false, onCreate hides the close view.
     */
    private boolean ishasClose;

    private View vBg;
    private View vRight ;


    public FullScreenGuideReworkPop(Context context, View.OnClickListener onRunClickListener,boolean isOtherTouchEnable,boolean ishasClose) {
        super(context);
        this.onRunClickListener = onRunClickListener;
        this.isOtherTouchEnable = isOtherTouchEnable;
        this.ishasClose = ishasClose;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvNotice = findViewById(R.id.tv_content);
        vBg = findViewById(R.id.iv2);
        vRight = findViewById(R.id.imageView2);
        ivRun = findViewById(R.id.iv1);
        // The run icon gets a handler only when a listener was given; with null, tapping it
        // neither dismisses nor forwards anything.
        if (this.onRunClickListener != null) {
            ivRun.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Dismisses first, so the forwarded listener runs while the popup is already
                    // closing.
                    dismiss();
                    if (onRunClickListener != null) {
                        onRunClickListener.onClick(view);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // With a null or empty notice, the text from the layout stays as it is.
        if (!TextUtils.isEmpty(noticeStr)) {
            tvNotice.setText(noticeStr);
        }
        if (!ishasClose) {
            findViewById(R.id.close).setVisibility(GONE);
        }
        // Must follow the findViewById calls above, because initSize reads the layout params of
        // ivRun, vBg and vRight.
        initSize();
    }

    /**
     * Makes the run icon a square and moves it and its two neighbours; for example, a pad gets a
     * 50 dp square with 10 dp padding on each side, which leaves 30 dp for the image, and a phone
     * gets 40 dp with 8 dp padding, which leaves 24 dp.
     */
    private void initSize() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivRun.getLayoutParams();

        if (CreateConfigManager.getInstance().isPad) {
            layoutParams.width = CreativeScreenUtils.dp2px(getContext(), 50);
            layoutParams.height = CreativeScreenUtils.dp2px(getContext(), 50);
            layoutParams.bottomMargin = CreativeScreenUtils.dp2px(getContext(), 16);
            layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(), 11));
            ivRun.setLayoutParams(layoutParams);
            int padding = CreativeScreenUtils.dp2px(getContext(), 10);
            ivRun.setPadding(padding,padding,padding,padding);

            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(), 16));
            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 25);

            ((ConstraintLayout.LayoutParams) vRight.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 16);

        } else {
            layoutParams.width = CreativeScreenUtils.dp2px(getContext(), 40);
            layoutParams.height = CreativeScreenUtils.dp2px(getContext(), 40);
            layoutParams.bottomMargin = CreativeScreenUtils.dp2px(getContext(), 12);
            layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(), 12));
            ivRun.setLayoutParams(layoutParams);
            int padding = CreativeScreenUtils.dp2px(getContext(), 8);
            ivRun.setPadding(padding,padding,padding,padding);

            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(), 8));
            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 12);

            ((ConstraintLayout.LayoutParams) vRight.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 4);

        }
    }

    /**
     * The root and close handlers are always set here, unlike the run icon's handler in onCreate,
     * which depends on a listener.
     */
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.cl_root).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pop_fullscreen_guide_rework;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With isOtherTouchEnable false, even the close view leaves the popup open; the tap is
        // still tracked.
        if (isOtherTouchEnable) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
