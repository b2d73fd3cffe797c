/*
 * Full-screen load-error popup with a back button. A back listener passed to the constructor
 * replaces the default handler entirely, so the popup closes on back only if that listener closes
 * it. Without one, the popup's own onClick dismisses it and reports the click to Sensors
 * analytics.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.view.View;

import com.melberix.lunarb2c.R;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullScreenLoadErrorPop extends FullScreenPopupView implements View.OnClickListener {

    private View.OnClickListener onBackClickListener;

    public FullScreenLoadErrorPop(Context context,View.OnClickListener onBackClickListener) {
        super(context);
        this.onBackClickListener = onBackClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.load_bcm_error;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        if (onBackClickListener != null) {
            findViewById(R.id.iv_loading_back).setOnClickListener(onBackClickListener);
        } else {
            findViewById(R.id.iv_loading_back).setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
