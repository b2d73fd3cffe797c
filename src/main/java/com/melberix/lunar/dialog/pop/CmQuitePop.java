/*
 * A quit menu popup for the simple editor that maps button taps to a QuiteCallBack and can show an
 * ad banner. Listeners are wired on attach, and the photo-coding entry is revealed when
 * PhotoCodingAccessHelper allows it. Ad setup runs once, triggered by whichever comes second:
 * setAdData or attachment. adIsInit guards against binding it twice.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.view.View;

import com.melberix.cmadview.CmAdData;
import com.melberix.cmadview.CmAdView;
import com.melberix.cmadview.RealAdView;
import com.melberix.lunar.MainApplication;
import com.melberix.lunar.RouterKt;
import com.melberix.lunar.photocoding.PhotoCodingAccessHelper;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.sensors.SensorsCustomReport;
import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CmQuitePop extends QuitePopView implements View.OnClickListener {

    private QuiteCallBack callBack;
    private List<CmAdData> adData;
    private boolean adIsInit = false;
    private Context context;

    public CmQuitePop(Context context, QuiteCallBack back) {
        super(context);
        callBack = back;
        this.context = context;
    }

    /**
     * If not yet attached, the list is only stored and onAttachedToWindow binds it; once attached,
     * even an empty list triggers initAdView, which then hides the banner.
     */
    public void setAdData(List<CmAdData> adData) {
        this.adData = adData;
        if (isAttachedToWindow() && !adIsInit) {
            initAdView();
        }
    }

    /**
     * The flag is set before binding, so a later setAdData call will not rebind the config or new
     * data.
     */
    private void initAdView() {
        adIsInit = true;
        RealAdView adView = findViewById(R.id.realAdView);
        long userId = MelbeRixHelper.INSTANCE.getUserId();
        adView.bindCmAdViewConfig(CmAdView.INSTANCE.builder(MainApplication.context, String.valueOf(userId), "EXPLORE_CREATION_GRAPH_TOPBAR", true)
                .listenAdCloseAction((cmAdData, hashMap) -> {
                    SensorsCustomReport.INSTANCE.adClick(hashMap);
                    return null;
                })
                .listenAdClickAction((cmAdData, hashMap) -> {
                    // The ad's action is resolved from the clicked ad data and routed with the
                    // constructor's context, then the click is reported.
                    RouterKt.router(context, CmAdView.INSTANCE.getAdAction(cmAdData), null);
                    SensorsCustomReport.INSTANCE.adClick(hashMap);
                    return null;
                })
                .build());
        adView.bindAdData(adData);
        // A null or empty list hides the banner.
        if (adData == null || adData.size() == 0) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Upload and help each have a text and an icon view, and both ids in each pair map to the
        // same action in onClick.
        findViewById(R.id.bcmSimpleQuit).setOnClickListener(this);
        findViewById(R.id.bcmSimpleQuitShare).setOnClickListener(this);
        findViewById(R.id.tv_upload).setOnClickListener(this);
        findViewById(R.id.iv_upload).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.bcmPhotoCoding).setOnClickListener(this);
        findViewById(R.id.bcmQuitRefresh).setOnClickListener(this);
        findViewById(R.id.bcmFeedback).setOnClickListener(this);
        // 可访问时显示 PhotoCoding 入口
        if (PhotoCodingAccessHelper.INSTANCE.getCanAccess()) {
            // Visibility is only set to VISIBLE here; when access is denied, both views keep the
            // visibility the layout gives them.
            findViewById(R.id.bcmPhotoCoding).setVisibility(View.VISIBLE);
            findViewById(R.id.bcmPhotoCodingContent).setVisibility(View.VISIBLE);
        }
        // Handles ad data that arrived before attachment; an empty list does not initialize the ad
        // view.
        if (adData != null && adData.size() > 0 && !adIsInit) {
            initAdView();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bcm_simple_quit_view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null callback skips all actions, but tracking below still runs.
        if (callBack != null) {
            switch (v.getId()) {
                case R.id.bcmSimpleQuit:
                    // Quitting leaves the popup open; the other callback actions dismiss it first.
                    callBack.quite(v);
                    break;
                case R.id.bcmSimpleQuitShare:
                    dismiss();
                    callBack.onShare(v);
                    break;
                case R.id.bcmQuitRefresh:
                    dismiss();
                    callBack.bcmRefresh(v);
                    break;
                case R.id.bcmFeedback:
                    dismiss();
                    callBack.bcmFeedback(v);
                    break;
                case R.id.tv_upload:
                case R.id.iv_upload:
                    dismiss();
                    // Both upload entries pass false for aloneUpload.
                    callBack.clickUpload(v, false);
                    break;
                case R.id.tv_help:
                case R.id.iv_help:
                    // Help only shows an error toast; it neither dismisses the popup nor reaches
                    // the callback.
                    RxToastKt.toastError("功能正在开发中...");
                    break;
                case R.id.bcmPhotoCoding:
                    dismiss();
                    // Execution continues into the default case, which only breaks.
                    callBack.enterPhotoCoding(v);
                default:
                    break;
            }
        }
        // Tracks every click, handled or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The aloneUpload flag lets the implementer tell upload entry points apart; this popup always
     * passes false.
     */
    public interface QuiteCallBack {
        void quite(View view);

        void onShare(View view);

        void clickUpload(View view, boolean aloneUpload);

        void enterPhotoCoding(View view);

        void bcmRefresh(View view);

        void bcmFeedback(View view);
    }
}
