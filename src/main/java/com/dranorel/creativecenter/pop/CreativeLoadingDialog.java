/*
 * Small centered dialog that shows an optional message while work is in progress. The view is
 * inflated and the window set up in onCreate, so the message given to the constructor appears when
 * the dialog is first shown. The window wraps its content and does not dim what lies behind it. It
 * cannot be closed by touching outside or by the back key, so only code can dismiss it.
 */
package com.dranorel.creativecenter.pop;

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

import com.dranorel.creativecenter.R;

public class CreativeLoadingDialog extends Dialog {
    private Context mContext;
    TextView tvContent;
    private String content;

    public CreativeLoadingDialog(Context context, String content) {
        super(context, R.style.creative_toast_dialog);
        this.mContext = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View messageView = LayoutInflater.from(mContext).inflate(R.layout.robotcreative_layout_toast_dialog, null, false);
        setContentView(messageView);
        getWindow().getAttributes();
        tvContent=messageView.findViewById(R.id.tv_content);
        Window win = getWindow();
        // Centering plus WRAP_CONTENT in both directions, with the decor padding removed, makes
        // the window exactly the size of the inflated layout.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setAttributes(lp);
        // A null message keeps the text defined in the layout.
        if (content != null) {
            tvContent.setText(content);
        }
        getWindow().setDimAmount(0f);
        setCanceledOnTouchOutside(false);
    }

    public void show() {
        super.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for the back key release keeps Dialog.onKeyUp from running its back
        // handling, so the dialog is not cancelled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
