/*
 * Shows a full-screen error popup built from the robotcreative_load_bcm_error layout. Its back
 * icon either runs a listener supplied by the caller or, when none is given, dismisses the popup
 * and records the click for analytics.
 */
package com.dranorel.creativecenter.vcs.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.dranorel.creativecenter.R;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@SuppressLint("ViewConstructor")
public class FullScreenLoadErrorPop extends FullScreenPopupView implements View.OnClickListener{

    private View.OnClickListener onBackClickListener;

    public FullScreenLoadErrorPop(Context context, View.OnClickListener clickListener) {
        super(context);
        this.onBackClickListener=clickListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // A supplied listener replaces the default handler, so the popup is dismissed only if that
        // listener does it.
        if(onBackClickListener!=null){
            findViewById(R.id.iv_loading_back).setOnClickListener(onBackClickListener);
        }else{
            findViewById(R.id.iv_loading_back).setOnClickListener(this);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_load_bcm_error;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
