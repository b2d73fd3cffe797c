/*
 * Shows a full-screen guide overlay with a run button. Tapping the run button dismisses the popup
 * and then forwards the click to the listener given to the constructor. Taps on the root or the
 * close button dismiss only when isOtherTouchEnable is true. The close button is hidden when
 * ishasClose is false, and initSize picks larger button sizes and margins when the config marks
 * the device as a pad.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 重构引导遮罩弹窗
 */
public class FullScreenGuideReworkPop extends FullScreenPopupView implements View.OnClickListener {
    private String noticeStr;
    private TextView tvNotice;
    /**
     * When this is null, the run button gets no click listener. Combined with an
     * isOtherTouchEnable of false, nothing in this class can then dismiss the popup.
     */
    private View.OnClickListener onRunClickListener;
    private ImageView ivRun;
    private View vBg;
    private View vRight;
    /**
     * When false, taps on the root and close views are still tracked but have no other effect.
     */
    private boolean isOtherTouchEnable;
    private boolean ishasClose;

    public FullScreenGuideReworkPop(Context context, OnClickListener onRunClickListener,boolean isOtherTouchEnable,boolean ishasClose) {
        super(context);
        this.onRunClickListener = onRunClickListener;
        this.isOtherTouchEnable = isOtherTouchEnable;
        this.ishasClose=ishasClose;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvNotice = findViewById(R.id.tv_content);
        vBg =findViewById(R.id.iv2);
        vRight=findViewById(R.id.imageView2);
        ivRun=(ImageView) findViewById(R.id.iv1);
        if(onRunClickListener!=null){
            ivRun.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Dismiss is requested before the listener runs, so the listener sees a popup
                    // that is already closing.
                    dismiss();
                    if(onRunClickListener!=null){
                        onRunClickListener.onClick(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (!TextUtils.isEmpty(noticeStr)) {
            tvNotice.setText(noticeStr);
        }
        // Its click listener from initPopupContent stays attached, but a view set to GONE receives
        // no taps.
        if(!ishasClose){
            findViewById(R.id.close).setVisibility(View.GONE);
        }
        initSize();
    }


    private void initSize(){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ivRun.getLayoutParams();
        // On a pad the button is 50 dp with 10 dp padding, otherwise 40 dp with 8 dp padding. The
        // background and right-hand views get bottom margins to match.
        if(CreateConfigManager.getInstance().isPad){
            layoutParams.width=CreativeScreenUtils.dp2px(getContext(),50);
            layoutParams.height=CreativeScreenUtils.dp2px(getContext(),50);
            layoutParams.bottomMargin=CreativeScreenUtils.dp2px(getContext(),16);
            layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(),11));
            ivRun.setLayoutParams(layoutParams);
            int padding=CreativeScreenUtils.dp2px(getContext(),10);
            ivRun.setPadding(padding,padding,padding,padding);
            ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(),16));
            ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).bottomMargin=CreativeScreenUtils.dp2px(getContext(),25);
            ((ConstraintLayout.LayoutParams)vRight.getLayoutParams()).bottomMargin=CreativeScreenUtils.dp2px(getContext(),16);
        }else{
            layoutParams.width=CreativeScreenUtils.dp2px(getContext(),40);
            layoutParams.height=CreativeScreenUtils.dp2px(getContext(),40);
            layoutParams.bottomMargin=CreativeScreenUtils.dp2px(getContext(),12);
            layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(),12));
            ivRun.setLayoutParams(layoutParams);
            int padding=CreativeScreenUtils.dp2px(getContext(),8);
            ivRun.setPadding(padding,padding,padding,padding);
            ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(),8));
            ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).bottomMargin=CreativeScreenUtils.dp2px(getContext(),12);
            ((ConstraintLayout.LayoutParams)vRight.getLayoutParams()).bottomMargin=CreativeScreenUtils.dp2px(getContext(),4);
        }
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Both views route to onClick below, so what they do depends solely on isOtherTouchEnable.
        findViewById(R.id.cl_root).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_fullscreen_guide_rework;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (isOtherTouchEnable) {
            dismiss();
        }
        // Analytics tracking runs whether or not the popup was dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
