/*
 * A centered XPopup dialog shown when submitting a work fails, with cancel and confirm image
 * buttons, a top image and a message. onCreate applies the stored listeners, resources and text to
 * the views found in commit_error_pop. The work type, uuid and commit info are only held here so
 * the code handling a button can read them back.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberix.lunar.bean.WorkCommitInfo;
import com.melberix.lunar.coursemodule.step.CSNemoFragment;
import com.melberix.lunarb2c.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 提交错误-弹窗
 */
public class CommitErrorPop extends CenterPopupView {

    TextView tvContent;
    ImageView tvCancel;
    ImageView tvConfirm;
    ImageView ivTop;
    LinearLayout rlRoot;

    /**
     * A side-specific listener, when set, wins over the shared onClickListener for that button.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener onClickListener;
    /**
     * -1 means "keep the layout's own drawable"; any other value is treated as a resource id.
     */
    private int rightBgResourceId = -1;
    private int topImgResourceId = -1;
    private String content;

    /**
     * Not read by the view itself; carried so callers can retry or inspect the failed commit.
     */
    private CSNemoFragment.PublishWorkEnum workType;
    private String uuid;
    private WorkCommitInfo workCommitInfo;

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

    public void setWorkCommitInfo(WorkCommitInfo workCommitInfo) {
        this.workCommitInfo = workCommitInfo;
    }

    public WorkCommitInfo getWorkCommitInfo() {
        return workCommitInfo;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tv_cancel);
        ivTop = findViewById(R.id.iv_top);
        // The confirm button's id comes from the cn.melberix.cv.imview R class, so the layout must
        // use that id.
        tvConfirm = findViewById(cn.melberix.cv.imview.R.id.tv_confirm);
        rlRoot = findViewById(R.id.rl_body);
        tvContent = findViewById(R.id.tv_content);

        // Choosing between the listeners happens once in onCreate, so changes to the fields after
        // creation are not applied.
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

        if (rightBgResourceId != -1) {
            tvConfirm.setBackgroundResource(rightBgResourceId);
        }

        if (topImgResourceId != -1) {
            ivTop.setImageResource(topImgResourceId);
        }

        // A null content keeps the layout's text; an empty string sets empty text and also hides
        // the view.
        if (content != null) {
            tvContent.setText(content);
            if ("".equals(content)) {
                tvContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.commit_error_pop;
    }

    /**
     * Protected, so only subclasses and classes in this package can construct it.
     */
    protected CommitErrorPop(Context context) {
        super(context);
    }

}
