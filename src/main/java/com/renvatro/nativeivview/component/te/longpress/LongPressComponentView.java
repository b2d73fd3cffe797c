/*
 * Turns a held press on an option into a long-press event and builds the overlay shown after the
 * component is triggered. When an option trigger starts, onOptionTrigger posts a delayed
 * MSG_LONG_PRESS message carrying the option position. onOptionTriggerAfter and
 * onOptionTriggerCancel both remove that pending message, so the listener's
 * onLongPressComponentTrigger runs only if neither is called before the delay ends. handleMsg
 * consumes MSG_LONG_PRESS and passes every other message to the base class. initResultView lays
 * out one ComponentOptionView per visible option and posts a delayed message for each, timed by
 * that option's success or failure display_time.
 */
package com.renvatro.nativeivview.component.te.longpress;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;

import java.util.List;

public class LongPressComponentView extends TEComponentView {


    public LongPressComponentView(Context context, float width, float height, float videoWidth, float videoHeight, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, width, height, videoWidth, videoHeight, globalVal, eventComponent);
    }

    public LongPressComponentView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public LongPressComponentView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Removes any pending long-press message once the trigger step ends, so a press that finishes
     * before longpress_time never reports a long press. removeMessages drops every MSG_LONG_PRESS
     * message, whatever position it carries.
     */
    @Override
    protected void onOptionTriggerAfter(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int position, VideoProtocolInfo.EventOption option) {
        super.onOptionTriggerAfter(motionEvent, component, position, option);

        if (handler != null) {
            handler.removeMessages(MSG_LONG_PRESS);
        }
    }

    /**
     * Schedules the long press in milliseconds from longpress_time in seconds; for example, a
     * longpress_time of 2 gives a 2000 ms delay. The position is boxed into msg.obj so handleMsg
     * can recover which option was held.
     */
    @Override
    protected void onOptionTrigger(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int position, VideoProtocolInfo.EventOption option) {
        super.onOptionTrigger(motionEvent, component, position, option);

        if (handler != null) {
            Message longPressMsg = new Message();
            longPressMsg.what = MSG_LONG_PRESS;
            longPressMsg.obj = position;
            handler.sendMessageDelayed(longPressMsg, component.longpress_time * 1000);
        }
    }

    /**
     * A cancelled trigger clears the pending long-press message in the same way as a completed
     * one.
     */
    @Override
    protected void onOptionTriggerCancel(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int position, VideoProtocolInfo.EventOption option) {
        super.onOptionTriggerCancel(motionEvent, component, position, option);

        if (handler != null) {
            handler.removeMessages(MSG_LONG_PRESS);
        }
    }

    /**
     * Only MSG_LONG_PRESS is handled here; any other what value goes to the base handler.
     */
    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == MSG_LONG_PRESS) {

            if (listener != null) {
                // Unboxes the Integer position that onOptionTrigger stored in obj.
                listener.onLongPressComponentTrigger((int) msg.obj);
            }
        } else {
            super.handleMsg(msg);
        }
    }


    /**
     * 初始化结果View
     * @param currentEventComponent
     * @param eventResult    触发结果
     */
    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent currentEventComponent, EventResult eventResult) {
        // Returns an empty container instead of null when there is no component or no options, so
        // callers can always add the result.
        FrameLayout optionsResultView = new FrameLayout(getContext());
        if (null == currentEventComponent) {
            return optionsResultView;
        }

        List<VideoProtocolInfo.EventOption> eventOptionList = currentEventComponent.options;
        if (null == eventOptionList || eventOptionList.isEmpty()) {
            return optionsResultView;
        }

        for (int i = 0; i < eventOptionList.size(); i++) {
            VideoProtocolInfo.EventOption currentOption = eventOptionList.get(i);

            // 进度条 和 隐藏的选项 不显示
            if (currentOption.hide_option || ("progresser".equals(currentOption.type))) {
                continue;
            }
            // Options whose show conditions fail are left out of the result overlay as well.
            if (!meetConditionsShow(currentOption)) {
                continue;
            }

            // 触发结果的结果 来自这里
            long displayTime = 0;
            VideoProtocolInfo.EventOptionCustom customOption = currentOption.custom;
            if (null != customOption) {
                // 从自定义获取
                VideoProtocolInfo.EventOptionStatus optionStatus;
                if (eventResult.triggerResult) {
                    // 成功
                    optionStatus = customOption.click_ended;
                } else {
                    // 失败
                    optionStatus = customOption.click_failed;
                }
                // Success uses the click_ended status and failure uses click_failed. A missing
                // custom block or a missing status leaves the delay at 0, so the message is sent
                // at once; a display_time of 3 gives a 3000 ms delay.
                displayTime = null != optionStatus ? optionStatus.display_time : 0;
            }

            // Option geometry is truncated to whole pixels, and left and top become margins inside
            // the FrameLayout.
            int optionWidth = (int) currentOption.getWidth();
            int optionHeight = (int) currentOption.getHeight();
            int optionLeft = (int) currentOption.getLeft();
            int optionTop = (int) currentOption.getTop();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(optionWidth, optionHeight);
            layoutParams.leftMargin = optionLeft;
            layoutParams.topMargin = optionTop;

            // The second argument is 1 after a successful trigger and -1 after a failed one.
            ComponentOptionView optionView = new ComponentOptionView(getContext(), eventResult.triggerResult ? 1 : -1, currentEventComponent, currentOption, null);
            // Tags the view with getResultOptionViewTag(currentOption), so it can later be found
            // by that option's tag.
            optionView.setTag(getResultOptionViewTag(currentOption));
            optionsResultView.addView(optionView, layoutParams);

            // 启动消失的消息
            Message msg = new Message();
            // what is the loop index i, so skipped options still use up an index. The option_id
            // travels in obj for the base handleMsg.
            msg.what = i;
            msg.obj = currentOption.option_id;
            handler.sendMessageDelayed(msg, displayTime * 1000);

            LogUtils.d(TAG, "displayTime=" + displayTime);
        }

        return optionsResultView;
    }


}
