/*
 * Centered two-button confirmation popup whose title, content, button texts and click listeners
 * are set through chainable methods that return this. Each setter stores its value and, if
 * onCreate has already found the views, applies it at once. Otherwise onCreate applies the stored
 * values when the layout is built, so the setters work both before and after the popup is shown. A
 * button without its own listener gets a shared one that closes the popup, unless the tap is a
 * rapid repeat.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melberix.android.sketch.utils.UiUtil;

import com.dranorel.creativecenter.R;
import com.nemo.commonui.xpopup.core.CenterPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CreateCustomDialogPopOne extends CenterPopupView {
    TextView tvCancel, tvTitle, tvConfirm, tvContent;
    private String cancelStr, confirmStr, title,content;
    /**
     * -1 marks an unset resource id or color; onCreate applies only values that differ from it.
     */
    private int rightColorId=-1,contentStrId=-1,rightBgResourceId=-1,leftTextColor=-1;
    /**
     * Default listener for either button: when UiUtil.isFastClick(1000L) reports a repeat within
     * one second the tap is only tracked, otherwise the popup is dismissed.
     */
    private View.OnClickListener rightClickListener,leftClickListener, onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (UiUtil.isFastClick(1000L)) {  // 一秒只能点击一次
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_custom_dialog_create;
    }

    public CreateCustomDialogPopOne(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvContent = findViewById(R.id.tv_content);
        if(leftClickListener!=null){
            tvCancel.setOnClickListener(leftClickListener);
        }else{
            tvCancel.setOnClickListener(onClickListener);
        }
        if(rightClickListener!=null){
            tvConfirm.setOnClickListener(rightClickListener);
        }else{
            tvConfirm.setOnClickListener(onClickListener);
        }
        // A null title keeps the layout's own title text, while an empty string hides the title
        // view entirely.
        if(this.title!=null){
            if (TextUtils.isEmpty(this.title)){
                tvTitle.setVisibility(GONE);
            }else{
                tvTitle.setText(this.title);
                tvTitle.setVisibility(VISIBLE);
            }
        }
        if(!TextUtils.isEmpty(cancelStr)){
            tvCancel.setText(cancelStr);
        }
        if(leftTextColor!=-1){
            tvCancel.setTextColor(getResources().getColor(leftTextColor));
        }
        if(rightBgResourceId!=-1){
            tvConfirm.setBackgroundResource(rightBgResourceId);
        }
        if(!TextUtils.isEmpty(confirmStr)){
            tvConfirm.setText(confirmStr);
        }
        // Same rule for content: null leaves the layout's text, and an empty string hides the
        // view.
        if(content!=null){
            tvContent.setText(content);
            if("".equals(content)){
                tvContent.setVisibility(GONE);
            }
        }
        // Runs after the string content, so an id given to contentStrId wins over contentStr and
        // makes the view visible even when the string was empty.
        if(contentStrId!=-1){
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(contentStrId);
        }

        if(rightColorId!=-1){
            tvConfirm.setTextColor(getResources().getColor(rightColorId));
        }
    }

    public CreateCustomDialogPopOne rightBtnStr(String rightBtnStr){
        this.confirmStr = rightBtnStr;
        if(tvConfirm!=null){
            tvConfirm.setText(confirmStr);
        }
        return this;
    }
    
    public CreateCustomDialogPopOne titleStr(String title){
        this.title = title;
        if(tvTitle!=null){
            if(TextUtils.isEmpty(this.title)){
                tvTitle.setVisibility(GONE);
            }else{
                tvTitle.setText(this.title);
                tvTitle.setVisibility(VISIBLE);
            }
        }
        return this;
    }

    public CreateCustomDialogPopOne leftBtnStr(String cancelStr){
        this.cancelStr = cancelStr;
        if(tvCancel!=null){
            tvCancel.setText(cancelStr);
        }
        return this;
    }
    public CreateCustomDialogPopOne contentStr(String content){
        this.content = content;
        if(tvContent!=null){
            tvContent.setText(this.content);
            // Only the empty string hides the view here, so passing null clears the text but
            // leaves the view visible.
            tvContent.setVisibility("".equals(this.content) ? GONE : VISIBLE);
        }
        return this;
    }
    public CreateCustomDialogPopOne contentStrId(int strId){
        this.contentStrId = strId;
        if(tvContent!=null){
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(this.contentStrId);
        }
        return this;
    }
    
    /**
     * After onCreate this replaces whatever listener the button had, including the default close
     * listener.
     */
    public CreateCustomDialogPopOne setLeftClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        if(tvCancel!=null){
            tvCancel.setOnClickListener(leftClickListener);
        }
        return this;
    }

    public CreateCustomDialogPopOne setRightClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        if(tvConfirm!=null){
            tvConfirm.setOnClickListener(rightClickListener);
        }
        return this;
    }
}
