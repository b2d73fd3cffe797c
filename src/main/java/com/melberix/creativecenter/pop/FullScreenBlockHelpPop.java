/*
 * A full-screen help popup that shows a bundled HTML page in a WebView, over either a blurred
 * screenshot or a solid dark color. A non-empty type string is passed to the page as a query
 * parameter. The show flag, set in onShow, gates both dismiss() and the close button, so close
 * requests that come before the popup has shown are dropped. After dismissal the WebView is
 * destroyed and the blur bitmap is recycled. A pad flag from the config picks between two layouts.
 */
package com.melberix.creativecenter.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.WebUtil;
import com.nemo.commonui.NemoUIConfigManager;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class FullScreenBlockHelpPop extends FullScreenPopupView {
    private WebView web;
    private ImageView blur;
    private String type;
    private static final String url = "file:///android_asset/webview/helps.html";
    /**
     * Set true in onShow and never reset here; until then, dismiss() does nothing.
     */
    private volatile boolean show = false;   // 标记窗口是否被显示出来
    public FullScreenBlockHelpPop(final Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onShow() {
        show = true;
        super.onShow();
    }

    @Override
    public void dismiss() {
        if (show) {
            super.dismiss();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        blur = (ImageView) findViewById(R.id.blur);
        web = (WebView) findViewById(R.id.web);
        FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show) {
                    quite();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // On API 23 and above the WebView corners are clipped at 12dp; older devices get the
        // rounded drawable on the container instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0
            CreativeScreenUtils.clipViewCornerByDp(web, 12);
        } else {
            fl_content.setBackgroundResource(R.drawable.creative_bg_rectangle_block_helper);
        }

        // The popup's context is cast to Activity, so building it with any other context throws
        // ClassCastException.
        WebUtil.initBcmWeb((Activity) getContext(), web);
        String url = FullScreenBlockHelpPop.url;
        if (!TextUtils.isEmpty(type)) {
            url = url + "?type=" + type;
        }
        web.setBackgroundColor(0xff491c83);
        web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        JSHookAop.loadUrl(web, url);
        web.loadUrl(url);
    }


    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        // When low animation is on, the costly screenshot blur is skipped and a flat color is
        // used; the blur is taken only after the popup is on screen.
        if (NemoUIConfigManager.INSTANCE.getLowAnimationLevel()) {
            blur.setBackgroundColor(Color.parseColor("#FF161334"));
        } else {
            CreativeImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
        }
    }

    @Override
    protected void doAfterDismiss() {
        // The WebView is destroyed and the blur bitmap recycled before the parent's cleanup, so
        // the popup cannot be shown again with the same views.
        if (web != null) {
            web.destroy();
        }
        CreativeImageUtils.recycleImageBitmap(blur);
        super.doAfterDismiss();
    }

    /**
     * It only delegates to dismiss(), so it is gated by the show flag as well.
     */
    private void quite() {
        dismiss();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return CreateConfigManager.getInstance().isPad ? R.layout.creative_pop_fullscreen_block_help_pad_v22
                : R.layout.creative_pop_fullscreen_block_help_v22;
    }

}
