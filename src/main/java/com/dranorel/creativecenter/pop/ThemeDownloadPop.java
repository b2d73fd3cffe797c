/*
 * Shows a full-screen reminder image that points to a download button, then closes after five
 * seconds or when the image or background is tapped. The image takes the icon size from the
 * constructor. Three cases set its placement and drawable. In the detail and default cases it is
 * placed by start and top margins from the given offsets. The center case constrains it to the
 * parent's end and bottom. isFormDetail is checked before isInCenter.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.dbfunc.DBExtendFunc;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ThemeDownloadPop extends FullScreenPopupView {
    private CountDownTimer countDownTimer;
    private float iconW, iconH;
    private int offsetX, offsetY;
    private boolean isInCenter, isFormDetail;

    public ThemeDownloadPop(Context context, int offsetX, int offsetY, float iconW, float iconH, boolean isInCenter, boolean isFormDetail) {
        super(context);
        this.iconW = iconW;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.iconH = iconH;
        this.isInCenter = isInCenter;
        this.isFormDetail = isFormDetail;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pw_theme_download;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivArrow = findViewById(R.id.iv);
        // Applies the width and height passed to the constructor to the image before it is
        // positioned.
        DBExtendFunc.setLayoutWitdh(ivArrow, iconW);
        DBExtendFunc.setLayoutHeight(ivArrow, iconH);
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Tapping anywhere on the overlay closes it, as tapping the image does.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (isFormDetail) {
            ((ViewGroup.MarginLayoutParams) ivArrow.getLayoutParams()).setMarginStart(offsetX);
            ((ViewGroup.MarginLayoutParams) ivArrow.getLayoutParams()).topMargin = offsetY;
            ivArrow.setImageResource(R.drawable.icon_remind_dwonload_anchor_detail);
        } else if (isInCenter) {
            ((ConstraintLayout.LayoutParams) ivArrow.getLayoutParams()).endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            ((ConstraintLayout.LayoutParams) ivArrow.getLayoutParams()).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            ivArrow.setImageResource(R.drawable.icon_remind_download_center);
        } else {
            ((ViewGroup.MarginLayoutParams) ivArrow.getLayoutParams()).setMarginStart(offsetX);
            ((ViewGroup.MarginLayoutParams) ivArrow.getLayoutParams()).topMargin = offsetY;
            ivArrow.setImageResource(R.drawable.icon_remind_download_anchor);
        }

    }

    @Override
    protected void onShow() {
        super.onShow();
        // The countdown starts when the popup becomes visible, not when its views are built.
        startDissmissCountDown();
    }

    private void startDissmissCountDown() {
        if (countDownTimer == null) {
            // The interval equals the total of 5000 ms, so ticks carry no work and only onFinish
            // matters.
            countDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The field is cleared before dismiss, so dismiss does not cancel a timer that
                    // has already finished.
                    countDownTimer = null;
                    dismiss();
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling on a manual close stops the pending timer from calling dismiss a second time
        // later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

}
