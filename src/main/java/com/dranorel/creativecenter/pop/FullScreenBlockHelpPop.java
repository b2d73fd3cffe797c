/*
 * Full-screen popup that loads a bundled HTML help page in a WebView, optionally narrowed to one
 * block type, over a blurred or solid background. onCreate wires the close button, rounds or
 * frames the web view and loads the page. doAfterShow fills the background once the popup is
 * visible, and doAfterDismiss destroys the WebView and frees the background bitmap. The show flag
 * is set in onShow, so dismiss requests made before the popup has shown have no effect.
 */
package com.dranorel.creativecenter.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranorel.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.WebUtil;
import com.nemo.commonui.NemoUIConfigManager;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * @des 展示积木块的帮助文档 显示各积木块的说明，样式
 */
public class FullScreenBlockHelpPop extends FullScreenPopupView {

    private static String BLOACK_HELP_URL = "file:///android_asset/webview/helps.html";

    private FrameLayout flContent;
    private String type;
    private ImageView blur;
    private volatile boolean show = false;
    private WebView web;

    public FullScreenBlockHelpPop(Context context, String type) {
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
        // Dismiss calls made before onShow are dropped; the flag is never cleared afterwards, so
        // every later call goes through.
        if(show){
            super.dismiss();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        blur = (ImageView)findViewById(R.id.blur);
        web = findViewById(R.id.web);
        flContent = findViewById(R.id.fl_content);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if(show) {
                quite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            CreativeScreenUtils.clipViewCornerByDp(web,12);
        }else{
            flContent.setBackgroundResource(R.drawable.creative_bg_rectangle_block_helper);
        }
        // The context is cast to Activity here and in doAfterShow, so the popup must be created
        // with an Activity context.
        WebUtil.initBcmWeb((Activity) getContext(),web);
        String url = BLOACK_HELP_URL;
        // A non-empty type is passed to the page as a query parameter; for example, type "motion"
        // appends ?type=motion to the asset URL.
        if (!TextUtils.isEmpty(type)){
            url = url+"?type="+type;
        }
        web.setBackgroundColor(0xff491c83);
        // Lets media in the help page start playing without a user tap.
        web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        JSHookAop.loadUrl(web,url);
        web.loadUrl(url);
    }

    private void quite() {
        dismiss();
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        // Under the low animation setting a solid color replaces the screenshot blur, so the
        // screen is neither captured nor blurred.
        if(NemoUIConfigManager.INSTANCE.getLowAnimationLevel()){
            blur.setBackgroundColor(Color.parseColor("#FF161334"));
        }else {
            CreativeImageUtils.takeBlurScreenShot((Activity) getContext(),blur);
        }
    }

    @Override
    protected void doAfterDismiss() {
        // Frees the WebView and the background bitmap only once the popup has fully closed.
        if(web!=null){
            web.destroy();
        }
        CreativeImageUtils.recycleImageBitmap(blur);
        super.doAfterDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        // Pads get their own layout; both layouts must hold the blur, web, fl_content and iv_close
        // views that onCreate looks up.
        return CreateConfigManager.getInstance().isPad? R.layout.robotcreative_pop_fullscreen_block_help_pad_v22 :R.layout.robotcreative_pop_fullscreen_block_help_v22;
    }
}
