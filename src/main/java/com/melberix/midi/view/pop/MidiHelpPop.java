/*
 * Shows a full-screen help page from a local HTML asset in a WebView, over a blurred screenshot
 * taken once the popup has shown. A non-empty type is passed to the page as a query parameter. The
 * close icon dismisses it, and after dismissal the WebView is destroyed and the blur bitmap
 * released.
 */
package com.melberix.midi.view.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melberix.midi.R;
import com.melberix.midi.util.MidiImageUtils;
import com.melberix.midi.util.MidiScreenUtils;
import com.melberix.midi.util.MidiWebUtil;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class MidiHelpPop extends FullScreenPopupView {

    private static String BLOACK_HELP_URL = "file:///android_asset/webview/helps.html";
    private ImageView blur;
    private WebView web;
    private FrameLayout flContent;
    /**
     * Set in onShow, and checked by dismiss and the close handler, so neither acts before the
     * popup has shown.
     */
    private volatile boolean show = false;
    private String type;

    public MidiHelpPop(Context context, String type) {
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
        blur = findViewById(R.id.blur);
        web = findViewById(R.id.web);
        flContent = findViewById(R.id.fl_content);
        // On API 23 and up the WebView is clipped to 12dp rounded corners; older versions get a
        // background drawable on the container instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MidiScreenUtils.clipViewCornerByDp(web, 12);
        } else {
            flContent.setBackgroundResource(R.drawable.midi_bg_rectangle_block_helper);
        }
        MidiWebUtil.initBcmWeb((Activity) getContext(), web);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (show) {
                quite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        String url = BLOACK_HELP_URL;
        if (!TextUtils.isEmpty(type)) {
            url = url + "?type=" + type;
        }
        web.setBackgroundColor(0xFF491C83);
        // Lets the page play media without waiting for a user gesture.
        web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        JSHookAop.loadUrl(web, url);
        web.loadUrl(url);
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        // The context must be an Activity for this cast.
        MidiImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
    }

    @Override
    protected void doAfterDismiss() {
        // The WebView is destroyed only after dismissal, then the blurred screenshot's bitmap is
        // released.
        if (web != null) {
            web.destroy();
        }
        MidiImageUtils.recycleImageBitmap(blur);
        super.doAfterDismiss();
    }

    private void quite() {
        dismiss();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        // Uses the tablet layout when MidiScreenUtils.isPad reports a pad, otherwise the phone
        // layout.
        return MidiScreenUtils.isPad(getContext()) ? R.layout.midi_pop_fullscreen_block_help_pad_v22 : R.layout.midi_pop_fullscreen_block_help_v22;
    }
}
