/*
 * Shows a full-screen guide where the user picks a text or picture display for the curriculum and
 * passes that choice to the module it was given. Each of the three clickable views dismisses the
 * popup. After dismissal, the popup asks the module to show its guide if the module reference is
 * still set.
 */
package com.melberix.lunar.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.melberix.lunar.activity.CurriculumViewModule;
import com.melberix.lunarb2c.R;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CurriculumGuidePopup extends FullScreenPopupView implements View.OnClickListener {
    private CurriculumViewModule mCurriculumViewModule;

    public CurriculumGuidePopup(Context context, CurriculumViewModule curriculumViewModule) {
        super(context);
        this.mCurriculumViewModule = curriculumViewModule;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // The close view is registered here, but onClick matches neither choice id for it, so it
        // only dismisses.
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(cn.melberix.cv.imview.R.id.tv_text).setOnClickListener(this);
        findViewById(R.id.tv_pic).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The popup is dismissed first on every click, before the chosen display is applied.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_pic) {
            changeModule(false);
        } else if (id == cn.melberix.cv.imview.R.id.tv_text) {
            changeModule(true);
        }
        // Clearing the reference turns showTips and changeModule into no-ops from here on, and the
        // popup no longer holds the module.
        this.mCurriculumViewModule = null;
        // Reports the click to the Sensors Data analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showTips() {
        if (mCurriculumViewModule != null) {
            mCurriculumViewModule.requestShowGuide();
        }
    }

    private void changeModule(boolean isText) {
        if (mCurriculumViewModule != null) {
            mCurriculumViewModule.changeDisplayModule(isText);
        }
    }

    @Override
    protected void doAfterDismiss() {
        super.doAfterDismiss();
        // This runs only once the popup has finished dismissing.
        showTips();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_guide_select_course_module;
    }
}
