/*
 * Non-dimmed, centered loading dialog that shows an optional message and cannot be closed by
 * touching outside or pressing back. init runs from onCreate, so the message passed to the
 * constructor is applied when the dialog is first created.
 */
package com.melberix.creativecenter.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melberix.creativecenter.R;

public class CreativeLoadingDialog extends Dialog {

    private Context mContext;
    TextView tvContent;

    private String content;

    public CreativeLoadingDialog(Context context, String content) {
        super(context, R.style.creative_toast_dialog);
        mContext = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.creative_layout_toast_dialog, null, false);
        setContentView(contentView);
        getWindow().getAttributes();
        tvContent = contentView.findViewById(R.id.tv_content);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Wrap-content size with no decor padding makes the window only as large as the inflated
        // layout.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);

        // A null message keeps the layout's default text.
        if (content != null) {
            tvContent.setText(content);
        }
        getWindow().setDimAmount(0f);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key-up before Dialog handles it stops back from cancelling the
        // dialog. The caller must dismiss it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
