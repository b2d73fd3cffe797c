/*
 * Centered confirm dialog with a title, a message and two buttons whose texts, colours and click
 * handlers are set through chainable setters. Each setter stores its value and applies it at once
 * if onCreate has already bound the views. onCreate applies whatever was stored earlier, so the
 * setters work both before and after the dialog is shown. A button given no listener dismisses the
 * dialog.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melberix.android.sketch.utils.UiUtil;

import com.melberix.creativecenter.R;
import com.nemo.commonui.xpopup.core.CenterPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CreateCustomDialogPopOne extends CenterPopupView {
    TextView tvCancel;
    TextView tvTitle;
    TextView tvConfirm;
    TextView tvContent;

    private View.OnClickListener leftClickListener;

    private View.OnClickListener rightClickListener;

    private String title;

    private String confirmStr;

    private String cancelStr;

    private String content;

    /**
     * Resource ids use -1 to mean not set. onCreate keeps the layout's own value for any field
     * still at -1.
     */
    private int rightColorId = -1;

    private int contentStrId = -1;

    private int rightBgResourceId = -1;

    private int leftTextColor = -1;

    public CreateCustomDialogPopOne(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_custom_dialog_create;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvContent = findViewById(R.id.tv_content);

        if (leftClickListener != null) {
            tvCancel.setOnClickListener(leftClickListener);
        } else {
            // With no listener given, the button falls back to the shared dismissing listener
            // defined at the end of the class.
            tvCancel.setOnClickListener(onClickListener);
        }

        if (rightClickListener != null) {
            tvConfirm.setOnClickListener(rightClickListener);
        } else {
            tvConfirm.setOnClickListener(onClickListener);
        }


        // A null title keeps the layout's text, and an empty title hides the title view.
        if (title != null) {
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }

        }
        // Here a null or empty cancel text keeps the layout default. leftBtnStr called after
        // onCreate instead writes the text exactly as given.
        if (!TextUtils.isEmpty(cancelStr)) {
            tvCancel.setText(cancelStr);
        }

        if (leftTextColor != -1) {
            tvCancel.setTextColor(getResources().getColor(leftTextColor));
        }

        if (rightBgResourceId != -1) {
            tvConfirm.setBackgroundResource(rightBgResourceId);
        }

        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }

        // An empty message hides the content view. A non-empty one is set without changing
        // visibility.
        if (content != null) {
            tvContent.setText(content);
            if ("".equals(content)) {
                tvContent.setVisibility(GONE);
            }
        }

        // This runs after the string content, so a string resource id wins over content when both
        // are set.
        if (contentStrId != -1) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(contentStrId);
        }

        if (rightColorId != -1) {
            tvConfirm.setTextColor(getResources().getColor(rightColorId));
        }
    }

    public CreateCustomDialogPopOne rightBtnStr(String confirmStr) {
        this.confirmStr = confirmStr;
        if (tvConfirm != null) {
            tvConfirm.setText(confirmStr);
        }
        return this;
    }


    public CreateCustomDialogPopOne titleStr(String title) {
        this.title = title;
        if (tvTitle != null) {
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(this.title);
                tvTitle.setVisibility(View.VISIBLE);
            }

        }
        return this;
    }

    public CreateCustomDialogPopOne leftBtnStr(String cancelStr) {
        this.cancelStr = cancelStr;
        if (tvCancel != null) {
            tvCancel.setText(cancelStr);
        }
        return this;
    }

    public CreateCustomDialogPopOne contentStr(String content) {
        this.content = content;
        if (tvContent != null) {
            tvContent.setText(content);
            tvContent.setVisibility("".equals(content) ? GONE : View.VISIBLE);
        }
        return this;
    }

    public CreateCustomDialogPopOne contentStrId(int contentStrId) {
        this.contentStrId = contentStrId;
        if (tvContent != null) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(contentStrId);
        }
        return this;
    }


    /**
     * A listener set here replaces the default dismissal, so it must dismiss the dialog itself if
     * that is wanted.
     */
    public CreateCustomDialogPopOne setLeftClickListener(View.OnClickListener leftListener) {
        this.leftClickListener = leftListener;
        if (tvCancel != null) {
            tvCancel.setOnClickListener(leftListener);
        }
        return this;
    }

    public CreateCustomDialogPopOne setRightClickListener(View.OnClickListener rightListener) {
        this.rightClickListener = rightListener;
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(rightListener);
        }
        return this;
    }


    /**
     * Taps that UiUtil.isFastClick reports within 1000 ms are ignored instead of dismissing the
     * dialog. The click is tracked in either case.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (UiUtil.isFastClick(1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

}
