/*
 * Centered popup that shows one message string in tv_content.
 */
package com.melberix.lunar.dialog.pop;

import android.widget.TextView;

import com.melberix.lunarb2c.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 自定义fullscreen toast较高弹框
 * <p>
 * 仅作单一提示信息用
 */
public class LoadingDialogFullScreen extends CenterPopupView {

    TextView tvContent;

    private String content;

    protected LoadingDialogFullScreen() {
        super(null);
    }

    /**
     * Returns this so calls can be chained. The text is copied into the view only in onCreate, so
     * a call after creation does not update what is shown.
     */
    public LoadingDialogFullScreen setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_toast_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);
    }


}
