/*
 * Shows a small centered loading dialog whose message comes from the constructor. onCreate
 * inflates the layout and sizes the window with no background dimming. show does nothing once the
 * context is destroyed, and the back key is consumed so the user cannot close the dialog.
 */
package com.melberix.lunar.dialog;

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

import com.melberix.lunar.util.UtilKt;
import com.melberix.lunarb2c.R;

/**
 * 文案可配置的loading弹窗
 */
public class LoadingDialog extends Dialog {

    TextView tv_content;
    private String content;
    private Context mContext;
    private View rootView;

    public LoadingDialog(Context context, String tip) {
        super(context, R.style.toast_dialog);
        this.mContext = context;
        this.content = tip;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_toast_dialog, null, false);
        setContentView(rootView);

        tv_content = findViewById(R.id.tv_content);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // 使dialog居中
        p.gravity = Gravity.CENTER;
        // 设置dialog的宽度
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置dialog的高度
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zero decor padding lets the window wrap the content exactly.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(p);

        // A null tip keeps the layout's default text.
        if (null != content) {
            tv_content.setText(content);
        }

        // 背景不变暗
        getWindow().setDimAmount(0);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // A destroyed context gets no dialog; the call simply returns.
        if (UtilKt.isDestroy(mContext)) {
            return;
        }
        super.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for back swallows the key so the dialog stays open, while other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

}
