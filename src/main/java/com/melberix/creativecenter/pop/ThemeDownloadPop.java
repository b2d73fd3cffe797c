/*
 * Shows a full-screen overlay holding one reminder image, sized to iconW by iconH and placed
 * either by margin offsets or by parent constraints, with a different drawable for each placement.
 * onCreate sets the size, the tap handlers and the placement. onShow starts a countdown that
 * dismisses the overlay, and dismiss cancels any countdown still pending.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.dbfunc.DBExtendFunc;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;

public class ThemeDownloadPop extends FullScreenPopupView {

    private float iconW, iconH;
    private int offsetX;
    private int offsetY;
    private boolean isInCenter = false;
    private boolean isFormDetail = false;

    private CountDownTimer countDownTimer;

    /**
     * isFormDetail is tested before isInCenter, so the offsets are used in every case except
     * isInCenter true with isFormDetail false.
     */
    public ThemeDownloadPop(@NonNull Context context, int offsetX, int offsetY, float iconW, float iconH, boolean isInCenter, boolean isFormDetail) {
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
        return R.layout.creative_pw_theme_download;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView iv = findViewById(R.id.iv);
        DBExtendFunc.setLayoutWitdh(iv, iconW);
        DBExtendFunc.setLayoutHeight(iv, iconH);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both the icon and the full-screen root close the overlay, so any tap dismisses it.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // In the centered branch, 0 is ConstraintLayout's parent id, so the icon is pinned to the
        // parent's end and bottom instead of using margins.
        if (isFormDetail) {
            ((ViewGroup.MarginLayoutParams) iv.getLayoutParams()).setMarginStart(offsetX);
            ((ViewGroup.MarginLayoutParams) iv.getLayoutParams()).topMargin = offsetY;
            iv.setImageResource(R.drawable.icon_remind_dwonload_anchor_detail);
        } else if (isInCenter) {
            ((ConstraintLayout.LayoutParams) iv.getLayoutParams()).endToEnd = 0;
            ((ConstraintLayout.LayoutParams) iv.getLayoutParams()).bottomToBottom = 0;
            iv.setImageResource(R.drawable.icon_remind_download_center);
        } else {
            ((ViewGroup.MarginLayoutParams) iv.getLayoutParams()).setMarginStart(offsetX);
            ((ViewGroup.MarginLayoutParams) iv.getLayoutParams()).topMargin = offsetY;
            iv.setImageResource(R.drawable.icon_remind_download_anchor);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        startDissmissCountDown();
    }

    // Dismisses the popup automatically after five seconds.
    private void startDissmissCountDown() {
        if (countDownTimer == null) {
            // onTick does nothing and the interval equals the 5000 ms length, so only onFinish
            // matters; the timer is built once, and calling start again restarts the full period.
            countDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The field is cleared before dismiss, so the overridden dismiss finds no
                    // timer to cancel.
                    countDownTimer = null;
                    dismiss();
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling here keeps a pending timer from firing a second dismiss after a manual close.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }
}
