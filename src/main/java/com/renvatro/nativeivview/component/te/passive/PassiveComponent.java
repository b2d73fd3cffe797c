/*
 * Passive component with no view: when its event starts, it checks the inherited
 * meetConditionsShow and, if that passes, records an EventResult whose first flag is true.
 * eventTriggerFunction runs passiveTrigger, which maps feature.choice to a seek, play, pause, URL,
 * phone call, app launch or mini program, and then reports the action to the listener. Unlike the
 * numeric-value component, pause is handed to the listener through onPassivePause rather than
 * videoPlay(false).
 */
package com.renvatro.nativeivview.component.te.passive;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;

public class PassiveComponent extends TEComponent {


    public PassiveComponent(Context context, float width, float height, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, width, height, globalVal, eventComponent, listener);
    }


    /**
     * The condition check is not overridden here, so the base meetConditionsShow decides, called
     * with a null option.
     */
    @Override
    public void eventIn(long currentPlayTime) {
        super.eventIn(currentPlayTime);
        boolean conditionEd = meetConditionsShow(null);
        if (conditionEd) {
            setEventResult(new EventResult(true
                    , true
                    , false));
        }
    }

    /**
     * 被动触发
     * @param component 组件
     */
    private void passiveTrigger(VideoProtocolInfo.EventComponent component) {
        // hasFunction stays false for a null feature, an unrecognised choice, or "none" with a
        // negative skip time, and then no callback is sent.
        boolean hasFunction = false;
        LogUtils.d(TAG, "被动触发-------" + component.event_id);
        VideoProtocolInfo.EventFeature feature = component.feature;
        if (null != feature) {
            String choice = feature.choice;
            if ("none".equals(choice)) {  // 直接跳转
                // Seconds become milliseconds with truncation; for example, 3.0004 becomes 3000,
                // and negative values skip the seek.
                long exitTime = (long) (component.active_skip_time * 1000);
                if (exitTime >= 0) {
                    hasFunction = true;
                    videoSeek(exitTime);
                }
            } else if ("play".equals(choice)) {   // 继续播放
                hasFunction = true;
                videoPlay(true);
            } else if ("pause".equals(choice)) {  // 暂停播放
                hasFunction = true;
                // Pause is delegated to the listener instead of calling videoPlay(false).
                triggerPassivePause();
            } else if ("href_url".equals(choice)) {   // 跳转网页
                hasFunction = true;
                hrefUrl(feature.href_url);
            } else if ("call_phone".equals(choice)) {  // 直接拨打电话
                hasFunction = true;
                callPhone(feature.call_phone);
            } else if ("open_app".equals(choice)) {   // 跳转App
                hasFunction = true;
                openApp(feature.app_url, feature.web_url);
            } else if ("miniprogram".equals(choice)) {    // 小程序
                hasFunction = true;
                openMiniprogram(feature.miniprogram, feature.miniprogram_path);
            }
        }

        // With no listener, neither the pause nor this callback is delivered, even though
        // hasFunction is true.
        if (hasFunction) {
            if (null != mListener) {
                mListener.onEventCallback(new EventActionInfoCallback(component, true, false));
            }
        }
    }

    /**
     * 触发被动组件时,暂停视频
     */
    private void triggerPassivePause(){
        if (null !=mListener){
            mListener.onPassivePause();
        }
    }

    /**
     * Ignores the EventResult and acts only on the component's feature.
     */
    @Override
    public void eventTriggerFunction(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        passiveTrigger(eventComponent);
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent iVHotSpotEventComponent) {

    }

    /**
     * Returns null because this component has no visual form, consistent with hasComponentView
     * returning false.
     */
    @Override
    public TEComponentView getTEComponentView(Context context, float width, float height, float videoWidth, float videoHeight, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent) {
        return null;
    }

    @Override
    public boolean hasComponentView(VideoProtocolInfo.EventComponent component, long playTime) {
        return false;
    }

    @Override
    protected boolean isEventPresent(VideoProtocolInfo.EventComponent component, long playTime) {
        return false;
    }

}
