/*
 * A centered XPopup confirm dialog with a top image, a message and two text buttons, plus optional
 * growth of the content area. Fluent setters store their values and, once onCreate has found the
 * views, also apply them straight away. onCreate pushes every stored value onto the
 * custom_dialog_create_two layout. Without a side-specific listener, a button falls back to a
 * default listener that dismisses and tracks the click. Work type, uuid and commit info are held
 * only for the code handling a button.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.bean.WorkCommitInfo;
import com.melberix.lunar.coursemodule.step.CSNemoFragment;
import com.melberix.lunarb2c.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CreateCustomDialogPopTwo extends CenterPopupView {

    TextView tvContent;
    TextView tvCancel;
    TextView tvConfirm;
    ImageView ivTop;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private int rightColorId = -1;
    private int rightBgResourceId = -1;
    private String content;
    private int leftTextColor = -1;
    private String cancelStr;
    private String confirmStr;
    private int topImgResourceId = -1;
    private boolean saveOnly = true;
    /**
     * When true, onCreate hides the cancel button, leaving only confirm.
     */
    private boolean isHideCancel = false;
    private RelativeLayout rlContentContainer;

    private CSNemoFragment.PublishWorkEnum workType;
    private String uuid;
    private WorkCommitInfo workCommitInfo;

    /**
     * Pixels added to the content container's layout height; zero leaves it untouched.
     */
    private int heightIncrement = 0;

    /**
     * Public and not read in this class; callers attach their own data for use in button handlers.
     */
    public CreateData createData;

    public void setSaveOnly(boolean saveOnly) {
        this.saveOnly = saveOnly;
    }

    public void setWorkType(CSNemoFragment.PublishWorkEnum workType) {
        this.workType = workType;
    }

    public CSNemoFragment.PublishWorkEnum getWorkType() {
        return workType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tv_cancel);
        ivTop = findViewById(R.id.iv_top);
        tvConfirm = findViewById(cn.melberix.cv.imview.R.id.tv_confirm);
        tvContent = findViewById(R.id.tv_content);
        rlContentContainer = findViewById(R.id.rl_content_container);

        // A null leftClickListener makes cancel fall back to the default dismissing listener.
        if (leftClickListener != null) {
            tvCancel.setOnClickListener(leftClickListener);
        } else {
            tvCancel.setOnClickListener(onClickListener);
        }

        if (rightClickListener != null) {
            tvConfirm.setOnClickListener(rightClickListener);
        } else {
            tvConfirm.setOnClickListener(onClickListener);
        }

        // An empty label is ignored here, so the layout's text stays.
        if (!TextUtils.isEmpty(cancelStr)) {
            tvCancel.setText(cancelStr);
        }

        if (leftTextColor != -1) {
            tvCancel.setTextColor(getResources().getColor(leftTextColor));
        }

        if (rightBgResourceId != -1) {
            tvConfirm.setBackgroundResource(rightBgResourceId);
        }

        if (topImgResourceId != -1) {
            ivTop.setImageResource(topImgResourceId);
        }

        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }

        // Null keeps the layout text; an empty string sets empty text and hides the message view.
        if (content != null) {
            tvContent.setText(content);
            if ("".equals(content)) {
                tvContent.setVisibility(View.GONE);
            }
        }

        if (rightColorId != -1) {
            tvConfirm.setTextColor(getResources().getColor(rightColorId));
        }

        if (isHideCancel) {
            tvCancel.setVisibility(View.GONE);
        }

        // Deferred with post so the container's layout params are read after it is attached. For
        // example, a height of 200 with an increment of 40 becomes 240.
        if (heightIncrement != 0){
            rlContentContainer.post(() -> {
                ViewGroup.LayoutParams params = rlContentContainer.getLayoutParams();
                if (params != null){
                    params.height += heightIncrement;
                    rlContentContainer.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Fluent setters all work the same way: before onCreate only the field is set and onCreate
     * applies it later; afterwards the view is updated at once. Unlike onCreate, this applies an
     * empty string too.
     */
    public CreateCustomDialogPopTwo rightBtnStr(String str) {
        confirmStr = str;
        if (tvConfirm != null) {
            tvConfirm.setText(str);
        }
        return this;
    }

    public CreateCustomDialogPopTwo leftBtnStr(String str) {
        cancelStr = str;
        if (tvCancel != null) {
            tvCancel.setText(str);
        }
        return this;
    }

    /**
     * After creation this only sets the text; unlike onCreate, it does not hide the view when the
     * string is empty.
     */
    public CreateCustomDialogPopTwo contentStr(String str) {
        content = str;
        if (tvContent != null) {
            tvContent.setText(str);
        }
        return this;
    }

    /**
     * Passing null after creation removes cancel's listener rather than restoring the default
     * dismiss behaviour, since only onCreate does that fallback.
     */
    public CreateCustomDialogPopTwo setLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        if (tvCancel != null) {
            tvCancel.setOnClickListener(listener);
        }
        return this;
    }

    public void setWorkCommitInfo(WorkCommitInfo workCommitInfo) {
        this.workCommitInfo = workCommitInfo;
    }

    public WorkCommitInfo getWorkCommitInfo() {
        return workCommitInfo;
    }

    /**
     * Same timing as setLeftClickListener: the new listener replaces the confirm button's current
     * one at once if onCreate has run.
     */
    public CreateCustomDialogPopTwo setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_dialog_create_two;
    }

    @Deprecated
    public CreateCustomDialogPopTwo setRightBgResource(int res) {
        return this;
    }

    public CreateCustomDialogPopTwo(Context context) {
        super(context);
    }

    /**
     * The fallback for either button: it dismisses the popup, then reports the click for tracking.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public CreateCustomDialogPopTwo setTopImgResource(int res) {
        return this;
    }

}
