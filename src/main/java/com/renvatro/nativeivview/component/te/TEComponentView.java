/*
 * Places the touchable options of one event component over a video and routes each option's press,
 * release and cancel to hooks that subclasses override. Protocol positions are scaled by view
 * width over video width. Subclasses also decide which options show and build the result view.
 * showResult swaps that result view in, and messages on a main-thread handler later remove single
 * result options by tag until the view is detached.
 */
package com.renvatro.nativeivview.component.te;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;

import java.util.List;

/**
 * 触发类组件在视频上的 View：按协议的位置摆放各选项，按下/抬起/取消分别交给
 * {@link #onOptionTrigger}/{@link #onOptionTriggerAfter}/{@link #onOptionTriggerCancel}。
 * 触发结果由 {@link #showResult(EventResult)} 显示，每个结果选项到时由 {@link #handleMsg} 移除。
 */
public class TEComponentView extends FrameLayout {
    /**
     * handleMsg returns early for this message code, so a long-press message is never treated as a
     * result option to remove.
     */
    protected static final int MSG_LONG_PRESS = 0x10000;
    protected final String TAG = getClass().getSimpleName();

    public interface Listener {
        /** 第 position 个选项被按住到了 longpress_time */
        void onLongPressComponentTrigger(int position);
    }

    /**
     * The handler runs on the main looper, so handleMsg can change child views directly. Returning
     * true marks every message as handled.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMsg(msg);
        return true;
    });
    protected Listener listener;
    protected VideoProtocolInfo.EventComponent mEventComponent;
    private FrameLayout resultView;

    public TEComponentView(Context context, float width, float height, float videoWidth, float videoHeight,
                           VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context);
        mEventComponent = eventComponent;
        // Only the width ratio is used, for both axes. For example, a view 720 wide over a video
        // 1280 wide gives 0.5625. A videoWidth of 0 or less falls back to 1 and avoids dividing by
        // zero.
        float scale = videoWidth > 0 ? width / videoWidth : 1f;
        List<VideoProtocolInfo.EventOption> options = eventComponent.options;
        // With no options the view stays empty, but mEventComponent is already set for showResult.
        if (options == null) return;
        for (int i = 0; i < options.size(); i++) {
            VideoProtocolInfo.EventOption option = options.get(i);
            // The scale is written into the protocol option itself before getWidth, getHeight,
            // getLeft and getTop are read below. Hidden options get it too.
            option.scale = scale;
            // A skipped option still uses up its index, so the position passed to the hooks is the
            // index in the protocol list, not the child index.
            if (option.hide_option || !meetConditionsShow(option)) continue;
            LayoutParams lp = new LayoutParams((int) option.getWidth(), (int) option.getHeight());
            lp.leftMargin = (int) option.getLeft();
            lp.topMargin = (int) option.getTop();
            addView(new ComponentOptionView(context, 0, eventComponent, option, optionTouch(i, option)), lp);
        }
    }

    public TEComponentView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public TEComponentView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener optionTouch(int position, VideoProtocolInfo.EventOption option) {
        return (View v, MotionEvent event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    onOptionTrigger(event, mEventComponent, position, option);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    onOptionTriggerAfter(event, mEventComponent, position, option);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    onOptionTriggerCancel(event, mEventComponent, position, option);
                    break;
                default:
                    break;
            }
            // Every event is consumed, including moves. Taking the down is what makes the view
            // receive the matching up or cancel.
            return true;
        };
    }

    /** 选项被按下 */
    protected void onOptionTrigger(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int position, VideoProtocolInfo.EventOption option) {
    }

    /** 选项被抬起 */
    protected void onOptionTriggerAfter(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int position, VideoProtocolInfo.EventOption option) {
    }

    /** 按下后被取消（手指移出、父 View 拦截） */
    protected void onOptionTriggerCancel(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int position, VideoProtocolInfo.EventOption option) {
    }

    /** 选项是否显示（选项自己的条件）；默认都显示 */
    protected boolean meetConditionsShow(VideoProtocolInfo.EventOption option) {
        return true;
    }

    /** 显示触发结果，替换上一次的结果 */
    public void showResult(EventResult eventResult) {
        // Only one result view exists at a time. The old one is removed before the new one is
        // built.
        if (resultView != null) removeView(resultView);
        resultView = initResultView(mEventComponent, eventResult);
        // The result view is added last, so it fills the view and draws above the options.
        addView(resultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 结果 View；子类按选项生成，每个结果选项发一条 what=选项下标、obj=option_id 的消息，到时移除 */
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent currentEventComponent, EventResult eventResult) {
        return new FrameLayout(getContext());
    }

    protected Object getResultOptionViewTag(VideoProtocolInfo.EventOption option) {
        // With option_id 7 this gives "result_7". handleMsg builds the same string from msg.obj,
        // so the two formats must match.
        return "result_" + option.option_id;
    }

    /** 结果选项的显示时间到了：移除它 */
    protected void handleMsg(Message msg) {
        // Messages that arrive before any showResult, or long-press messages, do nothing.
        if (resultView == null || msg.what == MSG_LONG_PRESS) return;
        View optionView = resultView.findViewWithTag("result_" + msg.obj);
        if (optionView != null) resultView.removeView(optionView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This drops pending removal and long-press messages, so none of them runs after the view
        // has left the window.
        handler.removeCallbacksAndMessages(null);
    }
}
