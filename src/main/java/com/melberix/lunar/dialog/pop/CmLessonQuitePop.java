/*
 * A quit menu popup for a lesson screen that turns button taps into calls on a QuiteLessonCallBack
 * and can show an ad banner. Click listeners are wired, and the submit entry is shown or hidden,
 * each time the view is attached. The ad view is set up lazily by whichever runs second: setAdData
 * or onAttachedToWindow. The adIsInit flag makes sure that setup runs at most once per instance.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.view.View;

import com.melberix.cmadview.CmAdData;
import com.melberix.cmadview.CmAdView;
import com.melberix.cmadview.RealAdView;
import com.melberix.lunar.MainApplication;
import com.melberix.lunar.RouterKt;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunar.util.sensors.SensorsCustomReport;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.utils.SPUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CmLessonQuitePop extends QuitePopView implements View.OnClickListener {
    private QuiteLessonCallBack callBack;
    private Context context;
    private List<CmAdData> adData;
    /**
     * Set to true at the start of initAdView; both entry points check it so the ad config is bound
     * only once.
     */
    private boolean adIsInit = false;

    public CmLessonQuitePop(Context context, QuiteLessonCallBack back) {
        super(context);
        callBack = back;
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        // Tablets get a separate layout, so both layouts must define every view id this class
        // looks up.
        if (ScreenUtils.isPad(MainApplication.context)) {
            return R.layout.bcm_icon_quit_view_pad;
        }
        return R.layout.bcm_icon_quit_view;
    }

    /**
     * Before attachment this only stores the list, and onAttachedToWindow initializes the ad
     * later. After attachment an empty or null list still runs initAdView, which then hides the ad
     * view.
     */
    public void setAdData(List<CmAdData> adData) {
        this.adData = adData;
        if (isAttachedToWindow() && !adIsInit) {
            initAdView();
        }
    }

    private void initAdView() {
        adIsInit = true;
        RealAdView adView = findViewById(R.id.realAdView);
        long userId = MelbeRixHelper.INSTANCE.getUserId();
        // The close listener reports the event through the same adClick call as a real click,
        // passing the ad's map.
        adView.bindCmAdViewConfig(CmAdView.INSTANCE.builder(MainApplication.context, String.valueOf(userId), "EXPLORE_CREATION_GRAPH_TOPBAR", true)
                .listenAdCloseAction((cmAdData, hashMap) -> {
                    SensorsCustomReport.INSTANCE.adClick(hashMap);
                    return null;
                })
                .listenAdClickAction((cmAdData, hashMap) -> {
                    // Routes to the ad's target action before reporting, using the context
                    // captured in the constructor.
                    RouterKt.router(context, CmAdView.INSTANCE.getAdAction(cmAdData), null);
                    SensorsCustomReport.INSTANCE.adClick(hashMap);
                    return null;
                })
                .build());
        adView.bindAdData(adData);
        // An empty or null list hides the banner entirely instead of leaving an empty slot.
        if (adData == null || adData.size() == 0) {
            adView.setVisibility(View.GONE);
        }else{
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViewById(R.id.bcmQuit).setOnClickListener(this);
        View submit = findViewById(R.id.bcmQuitSubmit);
        View submitContent = findViewById(R.id.bcmQuitSubmitContent);
        submit.setOnClickListener(this);
        // Stored user state defaults to 1 when absent; states 3 and 4 hide the submit button and
        // its content, and every other value shows them.
        int index = SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1);
        if (index == 3 || index == 4) {
            submit.setVisibility(View.GONE);
            submitContent.setVisibility(View.GONE);
        } else {
            submit.setVisibility(View.VISIBLE);
            submitContent.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.bcmQuitShare).setOnClickListener(this);
        findViewById(R.id.bcmQuitRedo).setOnClickListener(this);
        findViewById(R.id.bcmQuitRefresh).setOnClickListener(this);
        findViewById(R.id.bcmFeedback).setOnClickListener(this);
        // Covers data set before attachment; an empty list here skips init, so the banner keeps
        // its layout visibility.
        if (adData != null && adData.size() > 0 && !adIsInit){
            initAdView();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With a null callback no action runs, but the click is still tracked below.
        if (callBack != null) {
            int id = v.getId();
            // Leaving does not dismiss the popup; every other handled button dismisses it before
            // notifying the callback.
            if (id == R.id.bcmQuit) {
                callBack.leaveLesson(v);
            } else if (id == R.id.bcmQuitSubmit) {
                dismiss();
                callBack.commitWork(v);
            } else if (id == R.id.bcmQuitRedo) {
                dismiss();
                callBack.resetLesson(v);
            } else if (id == R.id.bcmQuitShare) {
                dismiss();
                callBack.onShare(v);
            } else if (id == R.id.bcmFeedback) {
                dismiss();
                callBack.bcmFeedback(v);
            } else if (id == R.id.bcmQuitRefresh) {
                dismiss();
                callBack.bcmRefresh(v);
            }
        }
        // Runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface QuiteLessonCallBack {
        void leaveLesson(View view);

        void resetLesson(View view);

        void commitWork(View view);

        void onShare(View view);

        void bcmFeedback(View view);

        void bcmRefresh(View view);
    }
}
