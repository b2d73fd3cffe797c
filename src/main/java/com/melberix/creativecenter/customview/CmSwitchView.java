/*
 * A vertical switch among three work areas (stage, blocks and an optional video item), with a
 * background image that slides behind the selected button. Both clicks and changeStatus(int) store
 * the choice in currentStatus, mark the matching button as selected and move the background
 * through animBG. Only click-driven changes go through changeStatus(boolean), which also tells the
 * OnStatusChange listener. Each button click also sends an area-switch event log and an analytics
 * click record, with labels picked from the run flag and the area that was left.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.R;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CmSwitchView extends ConstraintLayout implements View.OnClickListener {

    private ImageView iv_bg;
    private ImageView iv_video;
    private ImageView iv_top;
    private ImageView iv_bottom;

    int currentStatus = 0; // -1未选择，0舞台(横屏)，1积木，2视屏
    private ViewPropertyAnimator animate;
    public boolean hasVideo = false;//是否需要展示视频项
    /**
     * Set by setRun. While true, every switch log keeps the run-state labels instead of those of
     * the area that was left.
     */
    private boolean isRun = false;

    private OnStatusChange onStatusChange;
    private String workId;

    public CmSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.creative_view_cm_switch, this);
        iv_bg = findViewById(R.id.iv_bg);
        iv_video = findViewById(R.id.iv_video);
        iv_top = findViewById(R.id.iv_top);
        iv_bottom = findViewById(R.id.iv_bottom);
        iv_video.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        iv_bottom.setOnClickListener(this);
        animate = iv_bg.animate();
        // This runs before layout, so every getTop is still 0 and animBG returns without moving
        // anything. No listener is set yet, so nothing is notified.
        changeStatus(true);
    }

    public CmSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String spaceName;
        String eventType;
        // Status before this click. The log below uses it to name the area being left.
        int _currentStatus = currentStatus;
        if(isRun){
            eventType = "运行状态";
            spaceName = "运行";
        } else {
            eventType = "舞台编辑-横屏";
            spaceName = "舞台";
        }
        int i = v.getId();
        if (i == R.id.iv_video) {
            // The video item only switches when the listener allows it, so the listener must be
            // set before a video click. This path returns early, so no area-switch log is sent for
            // it.
            if (currentStatus != 2 && onStatusChange.checkCanClickVideo()) {
                currentStatus = 2;
                changeStatus(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        } else if (i == R.id.iv_top) {
            if (currentStatus != 1) {
                currentStatus = 1;
                changeStatus(false);
            } else {
                // Without a video item, tapping the already selected button flips to the other
                // one, so with two items every tap switches. With the video item shown, a repeated
                // tap changes nothing.
                if (!hasVideo) {
                    currentStatus = 0;
                    changeStatus(false);
                }
            }
        } else if (i == R.id.iv_bottom) {
            if (currentStatus != 0) {
                currentStatus = 0;
                changeStatus(false);
            } else {
                if (!hasVideo) {
                    currentStatus = 1;
                    changeStatus(false);
                }
            }
        }
        //发送log
        if(!"运行状态".equals(eventType) && _currentStatus != currentStatus){
            // When not running and the area really changed, the labels come from the area left.
            // For example, going from stage (0) to blocks (1) logs the stage labels with space set
            // to blocks. A tap that changes nothing still logs below, with the default labels.
            switch (_currentStatus) {
                case -1://未选择
                    eventType = "运行状态";
                    spaceName = "运行";
                    break;
                case 0://舞台
                    eventType = "舞台编辑-横屏";
                    spaceName = "舞台";
                    break;
                case 1://积木
                    eventType = "积木编辑";
                    spaceName = "积木";
                    break;
                case 2://视屏
                    eventType = "视屏播放";
                    spaceName = "视频";
                    break;
            }
        }
        // The report's space is the area now selected, while the event type and name describe
        // where the user came from.
        if (currentStatus == 1) {
            //积木
            CreativeCenterUtils.getInstance().sendEventLog(eventType,spaceName + "-切换区域",
                    CreativeReportParams.create().setSpace("积木").map());
        } else if (currentStatus == 0) {
            CreativeCenterUtils.getInstance().sendEventLog(eventType,spaceName + "-切换区域",
                    CreativeReportParams.create().setSpace("舞台").map());
        } else if (currentStatus == 2) {
            CreativeCenterUtils.getInstance().sendEventLog(eventType,spaceName + "-切换区域",
                    CreativeReportParams.create().setSpace("视频").map());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the video item and turns off the flip-on-repeat behaviour in onClick.
     */
    public void hasVideo() {
        hasVideo = true;
        iv_video.setVisibility(View.VISIBLE);
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    /**
     * Syncs the three selected states and the background position to currentStatus, then notifies
     * the listener if one is set.
     */
    private void changeStatus(boolean init) {
        iv_video.setSelected(currentStatus == 2);
        iv_top.setSelected(currentStatus == 1);
        iv_bottom.setSelected(currentStatus == 0);
        switch (currentStatus) {
            case 0://舞台
                animBG(iv_bottom.getTop());
                break;
            case 1://积木
                animBG(iv_top.getTop());
                break;
            case 2://视频
                animBG(iv_video.getTop());
                break;

        }
        if (onStatusChange != null)
            onStatusChange.onChange(currentStatus);
    }

    /**
     * Works in parent coordinates, where the background's current position is its top plus its
     * translation, and moves it by the difference over 150 ms. With top 0 and translation 0, a
     * target of 120 animates by +120; returning to 0 later animates by -120.
     */
    private void animBG(int yTO) {
        float translationY = iv_bg.getTranslationY() + iv_bg.getTop();
        if (translationY == yTO) {
            return;
        }
        ViewCompat.animate(iv_bg).translationYBy(yTO - translationY).setDuration(150).start();
    }

    public void setStatusChangeListener(OnStatusChange onStatusChange) {
        this.onStatusChange = onStatusChange;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * Sets the status from outside without calling the listener. A status of -1 clears all three
     * selections and leaves the background where it is, since no case matches it.
     */
    public void changeStatus(int status) {
        this.currentStatus = status;
        iv_video.setSelected(status == 2);
        iv_top.setSelected(currentStatus == 1);
        iv_bottom.setSelected(currentStatus == 0);
        switch (this.currentStatus) {
            case 0://舞台
                animBG(iv_bottom.getTop());
                break;
            case 1://积木
                animBG(iv_top.getTop());
                break;
            case 2://视频
                animBG(iv_video.getTop());
                break;

        }
    }

    public void setRun(boolean canRun) {
        isRun = canRun;
    }

    /**
     * onChange receives each status picked by a click. checkCanClickVideo decides whether the
     * video item may be chosen.
     */
    public interface OnStatusChange {
        void onChange(int status);

        boolean checkCanClickVideo();
    }

}
