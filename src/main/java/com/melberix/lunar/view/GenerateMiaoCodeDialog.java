/*
 * Shows a centered dialog that cannot be cancelled and displays one state panel at a time, chosen
 * by an integer type, while forwarding button presses to callbacks the host supplies. The host
 * constructs it, may set the type, title, content text and callbacks, then shows it. onCreate
 * inflates the layout, binds the views, sizes the window, wires the listeners, applies the title
 * and shows the panel for the stored type. Afterwards showByType switches panels in place and
 * setProgress moves the bar. Of the listeners wired here, only the close icon dismisses the dialog
 * itself.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melberix.lunar.util.GlideUtils;
import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GenerateMiaoCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * Used only to inflate the layout in initView.
     */
    private Context mContext;

    ImageView iv_close;

    RelativeLayout rv_loading;
    RelativeLayout rv_success;
    RelativeLayout rv_fail;
    RelativeLayout rv_opening;
    ConstraintLayout rv_download_success;
    RelativeLayout rv_not_support;
    RelativeLayout rv_net_fail;

    TextView bt_parse;
    TextView tv_net_try;
    TextView tv_try;
    TextView bt_open;
    TextView tv_later;
    TextView tv_later_opening;
    TextView tv_not_support_later;

    ImageView iv_opening;

    TextView tv_name;
    TextView tv_not_support_name, not_support_show_later;
    TextView tv_content;
    /**
     * Kept in a field so that an id passed to setContentTextId before onCreate is applied once the
     * views exist.
     */
    private int contentTextId = R.string.from_miao_share;
    /**
     * Panel selector that init applies through showByType; the default 0 matches no case, so every
     * panel starts hidden.
     */
    private int type;
    private String titleText;
    ProgressBar progress_bar;

    /**
     * No views exist yet, so anything that touches them must wait until the dialog has been shown
     * and onCreate has run.
     */
    public GenerateMiaoCodeDialog(Context context) {
        super(context, R.style.input_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because init registers listeners on the views it finds and
        // showByType changes their visibility.
        initView();
        init();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // With a null root the XML root's own layout params are ignored, so the size comes from
        // the window settings in init.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_generate_miao, null, false));
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rv_loading = (RelativeLayout) findViewById(R.id.rv_loading);
        rv_success = (RelativeLayout) findViewById(R.id.rv_success);
        rv_fail = (RelativeLayout) findViewById(R.id.rv_fail);
        rv_opening = (RelativeLayout) findViewById(R.id.rv_opening);
        rv_download_success = (ConstraintLayout) findViewById(R.id.rv_download_success);
        rv_not_support = (RelativeLayout) findViewById(R.id.rv_not_support);
        bt_parse = (TextView) findViewById(R.id.bt_parse);

        rv_net_fail = findViewById(R.id.rv_net_fail);
        tv_net_try = findViewById(R.id.tv_net_try);
        tv_try = findViewById(R.id.tv_try);

        bt_open = (TextView) findViewById(R.id.bt_open);
        tv_later = (TextView) findViewById(R.id.tv_later);
        tv_later_opening = (TextView) findViewById(R.id.tv_later_opening);
        iv_opening = (ImageView) findViewById(R.id.iv_opening);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_not_support_name = (TextView) findViewById(R.id.tv_not_support_name);
        not_support_show_later = findViewById(R.id.not_support_show_later);
        tv_not_support_later = (TextView) findViewById(R.id.tv_not_support_later);
        tv_content = findViewById(R.id.tv_content);
        // Applies the stored id, so a value set before the dialog is shown still takes effect.
        tv_content.setText(contentTextId);
        progress_bar = findViewById(R.id.progress_bar);
    }

    private void init() {
        getWindow().getAttributes();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Centered, wrap-content size and zero decor padding make the window exactly as large as
        // the inflated content.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        // Neither the back key nor a tap outside closes the dialog; only the close icon or the
        // host's own code can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the close callback if one is registered; with no
                // callback set, the dialog simply closes.
                dismiss();
                if (closeCallback != null) {
                    closeCallback.close();
                }
                // Each listener reports the click to Sensors Data analytics after it has run its
                // own handler.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        bt_parse.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Neither changes the panel nor dismisses; what happens next is up to the host.
                if (mGenerateMiaoCodeCallback != null) {
                    mGenerateMiaoCodeCallback.goParse();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This retry button and tv_try both call the same tryAgain method, so the host cannot tell
        // which one was pressed.
        tv_net_try.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mGenerateMiaoCodeErrorCallback != null) {
                    mGenerateMiaoCodeErrorCallback.tryAgain();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_try.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mGenerateMiaoCodeErrorCallback != null) {
                    mGenerateMiaoCodeErrorCallback.tryAgain();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // bt_open, tv_later and tv_later_opening all report to the one ShowMiaoCodeCallback, each
        // through a different method.
        bt_open.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mShowMiaoCodeErrorCallback != null) {
                    mShowMiaoCodeErrorCallback.open();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_later.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mShowMiaoCodeErrorCallback != null) {
                    mShowMiaoCodeErrorCallback.showLater();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_later_opening.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mShowMiaoCodeErrorCallback != null) {
                    // Calls the callback's dismiss, not the dialog's, so the dialog stays visible
                    // unless the host closes it.
                    mShowMiaoCodeErrorCallback.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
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

        // The title goes to both name views, and only when it is non-empty; null or "" keeps the
        // layout's text. It is applied only here, so setTitleText after creation changes nothing
        // on screen.
        if (!TextUtils.isEmpty(titleText)) {
            tv_name.setText(titleText);
            tv_not_support_name.setText(titleText);
        }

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

    /**
     * Receives presses from the open, later and later-while-opening buttons.
     */
    private ShowMiaoCodeCallback mShowMiaoCodeErrorCallback;

    public interface ShowMiaoCodeCallback {
        void open();

        void showLater();

        void dismiss();
    }

    public void setShowMiaoCodeCallback(ShowMiaoCodeCallback showMiaoCodeErrorCallback) {
        mShowMiaoCodeErrorCallback = showMiaoCodeErrorCallback;
    }

    private GenerateMiaoCodeErrorCallback mGenerateMiaoCodeErrorCallback;

    public interface GenerateMiaoCodeErrorCallback {
        void tryAgain();
    }

    // 去解析一段码
    public interface GenerateMiaoCodeCallback {
        void goParse(); // 去解析一段码
    }

    private GenerateMiaoCodeCallback mGenerateMiaoCodeCallback;

    public void setGenerateMiaoCodeCallback(GenerateMiaoCodeCallback generateMiaoCodeCallback) {
        mGenerateMiaoCodeCallback = generateMiaoCodeCallback;
    }

    public void setGenerateMiaoCodeErrorCallback(GenerateMiaoCodeErrorCallback generateMiaoCodeErrorCallback) {
        mGenerateMiaoCodeErrorCallback = generateMiaoCodeErrorCallback;
    }

    private NotSupportCallback notSupportCallback;

    public interface NotSupportCallback {
        void showLater();
    }

    public void setNotSupportCallback(NotSupportCallback notSupportCallback) {
        this.notSupportCallback = notSupportCallback;
    }

    /**
     * Dismisses the dialog and then reports the click; the listeners set up in init are separate
     * anonymous classes.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only stores the value. It takes effect when onCreate runs, so once the dialog exists, use
     * showByType instead.
     */
    public GenerateMiaoCodeDialog setType(int type) {
        this.type = type;
        return this;
    }

    public GenerateMiaoCodeDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Requires the views from onCreate, because rv_loading and the other panels are null before
     * then. It hides all seven panels and then shows at most one: 1 loading, 2 success, 3 fail, 4
     * download success, 5 opening, 6 network failure, 8 not supported. Type 7 or any other value
     * leaves them all hidden. The type is also stored, and this is returned for chaining.
     */
    public GenerateMiaoCodeDialog showByType(int type) {
        this.type = type;

        rv_loading.setVisibility(View.GONE);
        rv_success.setVisibility(View.GONE);
        rv_fail.setVisibility(View.GONE);
        rv_opening.setVisibility(View.GONE);
        rv_download_success.setVisibility(View.GONE);
        rv_net_fail.setVisibility(View.GONE);
        rv_not_support.setVisibility(View.GONE);

        switch (type) {
            case 1:
                rv_loading.setVisibility(View.VISIBLE);
                break;
            case 2:
                rv_success.setVisibility(View.VISIBLE);
                break;
            case 3:
                rv_fail.setVisibility(View.VISIBLE);
                break;
            case 4:
                rv_download_success.setVisibility(View.VISIBLE);
                break;
            case 5:
                // The GIF is loaded into iv_opening each time type 5 is shown.
                GlideUtils.loadGif(R.drawable.rework_03, iv_opening);
                rv_opening.setVisibility(View.VISIBLE);
                break;
            case 6:
                rv_net_fail.setVisibility(View.VISIBLE);
                break;
            case 8:
                // Parsed as HTML so that the font-tagged part renders in its own color.
                not_support_show_later.setText(Html.fromHtml("当前页不支持直接打开，稍后可在\"<font color=\"#6F60DD\">我的-草稿箱 </font>\"查看"));
                rv_not_support.setVisibility(View.VISIBLE);
                break;

        }
        return this;
    }

    /**
     * The percentage is success * 100 / count in integer math: 3 of 4 gives 75, and 1 of 3 gives
     * 33. count must not be zero, or the division throws ArithmeticException. Before onCreate the
     * bar is null and the call does nothing.
     */
    public void setProgress(int success, int count) {
        if (null != progress_bar) {
            progress_bar.setProgress(success * 100 / count);
        }


    }

    /**
     * Always stores the id for initView, and also updates the view at once if it has already been
     * inflated.
     */
    public void setContentTextId(int textId) {
        this.contentTextId = textId;
        if (null != tv_content) {
            tv_content.setText(textId);
        }
    }
}
