/*
 * Base for trigger components: it holds the view size, global values, the event component and the
 * Listener. eventIn clears the stored result, and setEventResult stores a new one and runs the
 * subclass's eventTriggerFunction. Protected helpers turn a function into player requests through
 * the Listener or into Android intents, and meetConditionsShow decides whether the numeric
 * conditions hold.
 */
package com.renvatro.nativeivview.component.te;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.util.Collections;
import java.util.List;

/**
 * 触发类事件组件：播放进入事件时 {@link #eventIn(long)}，得到结果后 {@link #setEventResult(EventResult)}
 * 执行组件配置的功能（{@link #eventTriggerFunction}）。
 */
public abstract class TEComponent extends Component {
    /**
     * The concrete subclass name, so log lines show which component wrote them.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final Context mContext;
    protected final float mWidth;
    protected final float mHeight;
    protected final VideoProtocolInfo.EventGlobalVal mGlobalVal;
    protected final VideoProtocolInfo.EventComponent mEventComponent;
    protected final Component.Listener mListener;
    /** 全局数值变量，数值条件据此判断 */
    protected final List<VideoProtocolInfo.EventNumval> eventNumvalList;
    protected EventResult mEventResult;

    public TEComponent(Context context, float width, float height, VideoProtocolInfo.EventGlobalVal globalVal,
                       VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mGlobalVal = globalVal;
        mEventComponent = eventComponent;
        mListener = listener;
        // An absent global list becomes an empty list, so condition checks never see null.
        eventNumvalList = globalVal != null && globalVal.numval_list != null ? globalVal.numval_list : Collections.emptyList();
    }

    /** 播放进入该事件，上一次的结果清空。 */
    public void eventIn(long currentPlayTime) {
        LogUtils.d(TAG, "eventIn " + mEventComponent.event_id + " at " + currentPlayTime);
        // Clearing here means a re-entered event starts without the result of its previous pass.
        mEventResult = null;
    }

    /**
     * 组件的数值条件：没有条件时满足；one 任一满足，其他按全部满足判断。
     */
    public boolean meetConditionsShow(VideoProtocolInfo.EventOption option) {
        List<VideoProtocolInfo.EventNumvalTriggers> triggers = mEventComponent.numval_triggers;
        // No conditions means the check passes.
        if (triggers == null || triggers.isEmpty()) return true;
        // Any judge_condition other than "one", including null, requires every trigger to match.
        boolean one = "one".equals(mEventComponent.judge_condition);
        // Stops early: under one the first match returns true, otherwise the first miss returns
        // false. Results [true, false] give true for one and false for all.
        for (VideoProtocolInfo.EventNumvalTriggers trigger : triggers) {
            boolean match = NativeViewUtils.isNumvalMatch(trigger, eventNumvalList);
            if (one && match) return true;
            if (!one && !match) return false;
        }
        // Reached only after every trigger: under one nothing matched, so false; otherwise all
        // matched, so true.
        return !one;
    }

    /** 记下结果并执行组件功能。 */
    public void setEventResult(EventResult eventResult) {
        mEventResult = eventResult;
        // The result is stored first, so eventTriggerFunction can also read mEventResult.
        eventTriggerFunction(mEventComponent, eventResult);
    }

    protected void videoSeek(long timeMs) {
        // Without a listener the request is dropped.
        if (mListener != null) mListener.onVideoSeek(timeMs);
    }

    protected void videoPlay(boolean play) {
        if (mListener != null) mListener.onVideoPlay(play);
    }

    protected void hrefUrl(String url) {
        // An empty url does nothing.
        if (!TextUtils.isEmpty(url)) startView(Uri.parse(url));
    }

    protected void callPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /** 打开 App 的链接，没有能打开它的 App 时打开网页链接。 */
    protected void openApp(String appUrl, String webUrl) {
        // The web link is used when appUrl is empty or no app handles it; startView's false return
        // drives the fallback.
        if (TextUtils.isEmpty(appUrl) || !startView(Uri.parse(appUrl))) hrefUrl(webUrl);
    }

    protected void openMiniprogram(String miniprogram, String path) {
        if (mListener != null) mListener.onOpenMiniprogram(miniprogram, path);
    }

    private boolean startView(Uri uri) {
        return startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private boolean startActivity(Intent intent) {
        try {
            // mContext may not be an Activity, so the new-task flag is always added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.d(TAG, "no activity for " + intent.getData());
            return false;
        }
    }

    /**
     * Called by setEventResult with the stored component; subclasses decide what the result
     * triggers.
     */
    public abstract void eventTriggerFunction(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult);

    /** 事件结束仍未触发时的默认处理 */
    public abstract void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent);

    /** 组件显示在视频上的 View，没有 View 的组件返回 null */
    public abstract TEComponentView getTEComponentView(Context context, float width, float height, float videoWidth, float videoHeight,
                                                       VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent);

    public abstract boolean hasComponentView(VideoProtocolInfo.EventComponent component, long playTime);

    protected abstract boolean isEventPresent(VideoProtocolInfo.EventComponent component, long playTime);
}
