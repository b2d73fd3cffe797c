/*
 * Forwards each click to a Listener along with the source id fixed at construction, then reports
 * the click to the analytics auto-track helper.
 */
package com.melberix.creativecenter.generated.callback;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The callback runs before tracking, so an exception it throws skips the tracking call.
        mListener._internalCallbackOnClick(mSourceId, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);

    }
}
