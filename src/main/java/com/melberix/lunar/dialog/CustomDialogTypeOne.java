/*
 * Shows a two-button dialog with a title, a message and a top image, configured through chained
 * setters before or after it is shown. Each setter stores its value, and once onCreate has built
 * the views it also applies the value straight to the view. onCreate inflates the layout and finds
 * the views, then init copies every stored value onto them, so values set before the first show
 * are kept. A button without a custom listener dismisses the dialog.
 */
package com.melberix.lunar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 双按钮弹窗
 */
public class CustomDialogTypeOne extends Dialog {
    private String title;
    private String content;
    private String confirmStr;
    private String cancelStr;
    /**
     * These color and background ids, and leftTextColor, use -1 for unset, in which case init
     * keeps the layout's own styling.
     */
    private int rightColorId = -1;
    private int rightBgResourceId = -1;
    private int leftTextColor = -1;
    /**
     * Chooses the top image in init: 1 selects the crying image and any other value the smiling
     * one.
     */
    private int topCatType = 0;
    private boolean isRightTextVisible = true;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private Context mContext;

    TextView tv_cancel, tv_title, tv_confirm, tv_content;
    //0：正常  1：哭泣
    ImageView iv_top_cat;

    public CustomDialogTypeOne(Context context) {
        super(context, R.style.dialog_fade_in_out);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
    }

    /**
     * Before onCreate the view fields are null, so only the stored value is kept and init applies
     * it later; every setter below works the same way.
     */
    public CustomDialogTypeOne rightBtnStr(String confirmStr) {
        this.confirmStr = confirmStr;
        if (null != tv_confirm) {
            tv_confirm.setText(confirmStr);
        }
        return this;
    }

    public CustomDialogTypeOne titleStr(String titleStr) {
        this.title = titleStr;
        if (null != tv_title) {
            tv_title.setText(titleStr);
            // An empty title hides the title view.
            if ("".equals(title)) {
                tv_title.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置右侧按钮是否可见
     *
     * @param isVisible isVisible
     * @return this{@link CustomDialogTypeOne}
     */
    public CustomDialogTypeOne setRightTextVisible(boolean isVisible) {
        this.isRightTextVisible = isVisible;
        if (tv_confirm != null) {
            // GONE takes the button out of the layout instead of only hiding it.
            tv_confirm.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public CustomDialogTypeOne leftBtnStr(String leftString) {
        this.cancelStr = leftString;
        if (null != tv_cancel) {
            tv_cancel.setText(leftString);
        }
        return this;
    }

    public CustomDialogTypeOne contentStr(String content) {
        this.content = content;
        if (null != tv_content) {
            tv_content.setText(content);
        }
        return this;
    }

    public CustomDialogTypeOne setLeftClickListener(View.OnClickListener clickListener) {
        this.leftClickListener = clickListener;
        if (null != tv_cancel) {
            tv_cancel.setOnClickListener(clickListener);
        }
        return this;
    }

    public CustomDialogTypeOne setRightClickListener(View.OnClickListener clickListener) {
        this.rightClickListener = clickListener;
        if (null != tv_confirm) {
            tv_confirm.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Used for either button when no custom listener was set: it closes the dialog and reports the
     * click.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // 默认关闭弹窗
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void initView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_one, null, false);
        setContentView(dialogView);

        tv_cancel = findViewById(R.id.tv_cancel);
        iv_top_cat = findViewById(R.id.iv_top_cat);
        tv_title = findViewById(R.id.tv_title);
        tv_confirm = findViewById(cn.melberix.cv.imview.R.id.tv_confirm);
        tv_content = findViewById(R.id.tv_content);
    }

    private void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is pinned to the top. verticalMargin is a fraction of the container height,
        // so 0.3 offsets it by 30% of that height.
        dialogWindow.setGravity(Gravity.TOP);
        //设置宽度
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置高度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.verticalMargin = 0.3f;

        //点击外部是否能 隐藏对话框
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside tap closes the dialog; only the buttons or a tap on
        // the body area do.
        setCancelable(false);

        // A listener passed before onCreate is attached here; otherwise the dismissing default is
        // used.
        if (null != leftClickListener) {
            tv_cancel.setOnClickListener(leftClickListener);
        } else {
            tv_cancel.setOnClickListener(onClickListener);
        }

        if (null != rightClickListener) {
            tv_confirm.setOnClickListener(rightClickListener);
        } else {
            tv_confirm.setOnClickListener(onClickListener);
        }

        // A null title keeps the layout's default text, and an empty one hides the view.
        if (null != title) {
            tv_title.setText(title);
            if ("".equals(title)) {
                tv_title.setVisibility(View.GONE);
            }
        }

        // Button labels replace the layout text only when they are non-empty.
        if (!TextUtils.isEmpty(cancelStr)) {
            tv_cancel.setText(cancelStr);
        }

        if (leftTextColor != -1) {
            tv_cancel.setTextColor(mContext.getResources().getColor(leftTextColor));
        }

        if (rightBgResourceId != -1) {
            tv_confirm.setBackgroundResource(rightBgResourceId);
        }

        if (!TextUtils.isEmpty(confirmStr)) {
            tv_confirm.setText(confirmStr);
        }

        // The message follows the title's rule: null keeps the layout text and an empty string
        // hides the view.
        if (null != content) {
            tv_content.setText(content);
            if ("".equals(content)) {
                tv_content.setVisibility(View.GONE);
            }
        }

        // A button hidden through setRightTextVisible before onCreate stays hidden once the views
        // exist.
        tv_confirm.setVisibility(isRightTextVisible ? View.VISIBLE : View.GONE);

        if (rightColorId != -1) {
            tv_confirm.setTextColor(mContext.getResources().getColor(rightColorId));
        }

        switch (topCatType) {
            case 1:
                iv_top_cat.setImageResource(R.mipmap.ic_dialog_top_cat_cry);
                break;
            case 0:
            default:
                iv_top_cat.setImageResource(R.mipmap.ic_dialog_top_smile);
                break;
        }
        // A tap on the body area also dismisses the dialog, even though it is not cancelable.
        findViewById(R.id.rl_body).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
