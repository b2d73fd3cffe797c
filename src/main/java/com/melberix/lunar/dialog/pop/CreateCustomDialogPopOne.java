/*
 * A centered XPopup confirm dialog with a title, a message, and cancel and confirm text buttons.
 * All customization is stored in fields and applied once in onCreate against the
 * custom_dialog_create layout. A side-specific listener overrides the shared one, and the int
 * fields use -1 to mean "leave the layout default".
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melberix.lunarb2c.R;
import com.lxj.xpopup.core.CenterPopupView;

public class CreateCustomDialogPopOne extends CenterPopupView {

    TextView tvTitle;
    TextView tvContent;
    TextView tvCancel;
    TextView tvConfirm;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener onClickListener;
    private String title;
    private String content;
    private int rightBgResourceId = -1;
    private String cancelStr;
    private String confirmStr;
    /**
     * Color fields hold resource ids resolved with getResources().getColor in onCreate, not raw
     * ARGB values.
     */
    private int leftTextColor = -1;
    private int rightColorId = -1;

    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        tvConfirm = findViewById(cn.melberix.cv.imview.R.id.tv_confirm);
        tvContent = findViewById(R.id.tv_content);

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

        // A null title keeps the layout as is; an empty one hides the title row; otherwise the
        // title is set and shown.
        if (title != null) {
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }

        // Unlike content, an empty button label is ignored and the layout label stays.
        if(!TextUtils.isEmpty(cancelStr)){
            tvCancel.setText(cancelStr);
        }

        if (leftTextColor != -1) {
            tvCancel.setTextColor(getResources().getColor(leftTextColor));
        }

        if (rightBgResourceId != -1) {
            tvConfirm.setBackgroundResource(rightBgResourceId);
        }

        if(!TextUtils.isEmpty(confirmStr)){
            tvConfirm.setText(confirmStr);
        }

        // Empty content sets empty text and hides the message view, while null leaves the layout
        // text untouched.
        if (content != null) {
            tvContent.setText(content);
            if ("".equals(content)) {
                tvContent.setVisibility(View.GONE);
            }
        }

        // Applied last, after the background, so text color stays independent of
        // rightBgResourceId.
        if (rightColorId != -1) {
            tvConfirm.setTextColor(getResources().getColor(rightColorId));
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_dialog_create;
    }

    public CreateCustomDialogPopOne(Context context){
        super(context);
    }

}
