/*
 * Full-screen popup that shows the guide-video layout. A tap on the root container or on the close
 * view dismisses it and reports the click to Sensors analytics.
 */
package com.melberix.lunar.dialog.pop;

import android.view.View;

import com.melberix.lunarb2c.R;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 引导视频
 */
public class FullScreenGuildVideoPop extends FullScreenPopupView implements View.OnClickListener {

    protected FullScreenGuildVideoPop() {
        super(null);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_fullscreen_guide_video;
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Both views share this one handler, so a tap anywhere on the root closes the popup, not
        // just a tap on the close button.
        findViewById(R.id.cl_root).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
