/*
 * Full-screen popup showing the load-error layout. Its back icon either runs a listener supplied
 * by the caller or, when none is given, dismisses the popup and records the click for analytics.
 */
package com.melberix.creativecenter.vcs.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.melberix.creativecenter.R;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Lint is suppressed because the view has only this two-argument constructor, not the standard
 * View constructors.
 */
@SuppressLint("ViewConstructor")
public class FullScreenLoadErrorPop extends FullScreenPopupView implements View.OnClickListener {

    private View.OnClickListener onBackClickListener;

    public FullScreenLoadErrorPop(Context context, View.OnClickListener onBackClickListener) {
        super(context);
        this.onBackClickListener = onBackClickListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // With a caller listener, the popup does not dismiss itself; that listener decides what
        // back does.
        if (onBackClickListener != null) {
            findViewById(R.id.iv_loading_back).setOnClickListener(onBackClickListener);
        } else {
            findViewById(R.id.iv_loading_back).setOnClickListener(this);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_load_bcm_error;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        // Click tracking runs after dismiss, for the self-handled back click only.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
