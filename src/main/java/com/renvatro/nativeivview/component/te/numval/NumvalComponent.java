/*
 * Condition-only component with no view of its own: when its event starts, it checks numeric-value
 * triggers against eventNumvalList and, if they pass, records an EventResult. judge_condition
 * "one" passes when any trigger matches, "all" passes when every trigger matches, and any other
 * value never passes. The action is carried out through eventTriggerFunction, which calls
 * numvalTrigger. numvalTrigger maps feature.choice to a seek, play, pause, URL, phone call, app
 * launch or mini program, and then notifies the listener. The view and presence queries always
 * report none.
 */
package com.renvatro.nativeivview.component.te.numval;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.util.List;

public class NumvalComponent extends TEComponent {


    public NumvalComponent(Context context, float width, float height, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, width, height, globalVal, eventComponent, listener);
    }


    /**
     * Calls meetConditionsShow with a null option because the numeric checks look only at the
     * component. The EventResult differs from the passive component's only in its first argument.
     */
    @Override
    public void eventIn(long currentPlayTime) {
        super.eventIn(currentPlayTime);
        boolean conditionEd = meetConditionsShow(null);
        if (conditionEd) {
            setEventResult(new EventResult(false
                    , true
                    , false));
        }
    }

    /**
     * The option argument is ignored. For example, if trigger A matches and trigger B does not,
     * "one" returns true and "all" returns false.
     */
    @Override
    public boolean meetConditionsShow(VideoProtocolInfo.EventOption option) {
        if ("one".equals(mEventComponent.judge_condition)) {
            return oneMatch();
        } else if ("all".equals(mEventComponent.judge_condition)) {
            return allMatch();
        }
        return false;
    }

    /**
     * 全部匹配
     */
    private boolean allMatch() {
        // Starts as true and stops at the first trigger that does not match. A null or empty
        // trigger list is forced to false; otherwise "all" over no triggers would pass.
        boolean allMatch = true;
        if (null != mEventComponent) {
            List<VideoProtocolInfo.EventNumvalTriggers> triggerList = mEventComponent.numval_triggers;
            if (null != triggerList && !triggerList.isEmpty()) {
                for (VideoProtocolInfo.EventNumvalTriggers numvalTriggers : triggerList) {
                    if (!NativeViewUtils.isNumvalMatch(numvalTriggers, eventNumvalList)) {
                        allMatch = false;
                        break;
                    }
                }
            } else {
                allMatch = false;
            }
        }
        return allMatch;
    }

    /**
     * 仅一个匹配      只要一个匹配，return true;
     */
    private boolean oneMatch() {
        // Starts as false and stops at the first match, so a null or empty trigger list never
        // passes.
        boolean oneMatch = false;
        if (null != mEventComponent) {
            List<VideoProtocolInfo.EventNumvalTriggers> triggerList = mEventComponent.numval_triggers;
            if (null != triggerList && !triggerList.isEmpty()) {
                for (VideoProtocolInfo.EventNumvalTriggers numvalTriggers : triggerList) {
                    if (NativeViewUtils.isNumvalMatch(numvalTriggers, eventNumvalList)) {
                        oneMatch = true;
                        break;
                    }
                }
            }
        }
        return oneMatch;
    }

    /**
     * 数值组件触发
     *
     * @param component 组件
     */
    private void numvalTrigger(VideoProtocolInfo.EventComponent component) {
        // hasFunction is set only when a recognised choice runs an action. A null feature, an
        // unknown choice, or "none" with a negative skip time sends no callback.
        boolean hasFunction = false;
        VideoProtocolInfo.EventFeature feature = component.feature;
        if (null != feature) {
            String choice = feature.choice;
            if ("none".equals(choice)) {    // 仅跳转
                // Converts active_skip_time from seconds to milliseconds, truncating any fraction;
                // 12.5 becomes 12500. A negative value such as -1 becomes -1000, and no seek
                // happens.
                long exitTime = (long) (component.active_skip_time * 1000);
                if (exitTime >= 0) {
                    hasFunction = true;
                    videoSeek(exitTime);
                }
            } else if ("play".equals(choice)) {    // 继续播放
                hasFunction = true;
                videoPlay(true);
            } else if ("pause".equals(choice)) {    // 暂停
                hasFunction = true;
                videoPlay(false);
            } else if ("href_url".equals(choice)) { // 跳转网页
                hasFunction = true;
                hrefUrl(feature.href_url);
            } else if ("call_phone".equals(choice)) { // 直接拨打电话
                hasFunction = true;
                callPhone(feature.call_phone);
            } else if ("open_app".equals(choice)) { // 跳转App
                hasFunction = true;
                openApp(feature.app_url, feature.web_url);
            } else if ("miniprogram".equals(choice)) {    // 小程序
                hasFunction = true;
                openMiniprogram(feature.miniprogram, feature.miniprogram_path);
            }
        }

        if (hasFunction) {
            if (null != mListener) {
                mListener.onEventCallback(new EventActionInfoCallback(component, true, false));
            }
        }
    }

    /**
     * The EventResult is ignored; the action depends only on the component's feature.
     */
    @Override
    public void eventTriggerFunction(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        numvalTrigger(eventComponent);
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent iVHotSpotEventComponent) {

    }

    /**
     * No on-screen view is created, which matches hasComponentView returning false.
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
