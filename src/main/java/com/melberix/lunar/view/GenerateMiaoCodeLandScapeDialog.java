/*
 * Shows a centered, non-cancellable landscape dialog whose only state panel is the "not supported"
 * one, displayed for type 8. It has the same lifecycle as the portrait dialog: the host sets the
 * type, title, content text and callbacks, then shows it. onCreate inflates the layout, binds
 * views, configures the window, wires the close and later listeners, applies the title and then
 * calls showByType. Any type other than 8 leaves the panel hidden.
 */
package com.melberix.lunar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GenerateMiaoCodeLandScapeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    ImageView iv_close;
    RelativeLayout rv_not_support;

    TextView tv_not_support_later;

    TextView tv_not_support_name;
    TextView not_support_show_later;
    private TextView tv_content;

    /**
     * Stored so that an id set before onCreate is applied once tv_content exists.
     */
    private int contentTextId = R.string.from_miao_share;
    private int type;
    private String titleText;

    public GenerateMiaoCodeLandScapeDialog(Context context) {
        super(context, R.style.input_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before init, because init uses the views it binds.
        initView();
        init();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // A null root drops the XML root's layout params, so the window size is set in init.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_generate_miao_landscape, null, false));
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rv_not_support = (RelativeLayout) findViewById(R.id.rv_not_support);
        tv_not_support_name = (TextView) findViewById(R.id.tv_not_support_name);
        not_support_show_later = findViewById(R.id.not_support_show_later);
        tv_not_support_later = (TextView) findViewById(R.id.tv_not_support_later);
        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(contentTextId);
    }

    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        // The back key and outside taps do not close the dialog; only the close icon or host code
        // can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the close callback if one is set.
                dismiss();
                if (closeCallback != null) {
                    closeCallback.close();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Does not dismiss the dialog; the host's showLater decides what follows.
        tv_not_support_later.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (notSupportCallback != null) {
                    notSupportCallback.showLater();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A null or empty title keeps the layout text, and because this runs only in onCreate, a
        // later setTitleText has no visible effect.
        if (!TextUtils.isEmpty(titleText)) {
            tv_not_support_name.setText(titleText);
        }

        // Applies the type from setType; the default 0 leaves the panel hidden.
        showByType(type);
    }

    //关闭弹窗的回调
    public interface CloseCallback {
        void close();
    }

    //设置关闭弹窗的回调
    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    private CloseCallback closeCallback;

    private NotSupportCallback notSupportCallback;

    public interface NotSupportCallback {
        void showLater();
    }

    public void setNotSupportCallback(NotSupportCallback notSupportCallback) {
        this.notSupportCallback = notSupportCallback;
    }

    /**
     * Stores the type only; it takes effect at onCreate.
     */
    public GenerateMiaoCodeLandScapeDialog setType(int type) {
        this.type = type;
        return this;
    }

    public GenerateMiaoCodeLandScapeDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Needs the views from onCreate, since rv_not_support is null before then. The panel is hidden
     * first, so any type other than 8 leaves it gone.
     */
    public GenerateMiaoCodeLandScapeDialog showByType(int type) {
        this.type = type;

        rv_not_support.setVisibility(View.GONE);
        switch (type) {
            case 8:
                not_support_show_later.setText(Html.fromHtml("当前页不支持直接打开，稍后可在\"<font color=\"#6F60DD\">我的-草稿箱 </font>\"查看"));
                rv_not_support.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Always records the id, and also updates tv_content immediately once it exists.
     */
    public void setContentTextId(int textId) {
        this.contentTextId = textId;
        if (null != tv_content) {
            tv_content.setText(textId);
        }
    }
}
