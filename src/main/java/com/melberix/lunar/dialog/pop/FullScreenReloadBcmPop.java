/*
 * Full-screen reload popup whose back button dismisses it and reports the click to analytics. When
 * setIsSupportEnginCourse(true) has been called before the content is initialized, the
 * tv_go_to_work text is replaced with a fixed message.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melberix.lunarb2c.R;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullScreenReloadBcmPop extends FullScreenPopupView implements View.OnClickListener {

    private boolean isSupportEnginCourse = false;

    public FullScreenReloadBcmPop(Context context) {
        super(context);
    }

    /**
     * This must be called before initPopupContent runs. The flag is read only there, so a later
     * call does not change the text already shown.
     */
    public void setIsSupportEnginCourse(boolean supportEnginCourse) {
        this.isSupportEnginCourse = supportEnginCourse;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reload_bcm;
    }

    @Override
    protected void onShow() {
        // Adds nothing of its own; it only defers to the base popup.
        super.onShow();
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.iv_loading_back).setOnClickListener(this);

        if (isSupportEnginCourse) {
            TextView tipTitle = findViewById(R.id.tv_go_to_work);
            tipTitle.setText("重新打开课程程序...");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
