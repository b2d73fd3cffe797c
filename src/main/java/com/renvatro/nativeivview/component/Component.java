/*
 * Base type for interactive video components; Listener is the channel from a component back to the
 * player, which IVPlayer implements to seek, play, pause and forward callbacks.
 */
package com.renvatro.nativeivview.component;

import com.renvatro.comment.model.EventActionInfoCallback;

/**
 * 互动视频里的事件组件。组件对播放的控制和对外的回调都经由 {@link Listener} 交给播放器。
 */
public abstract class Component {

    public interface Listener {
        /**
         * timeMs is a playback position in milliseconds.
         */
        void onVideoSeek(long timeMs);

        void onVideoPlay(boolean play);

        /** 被动组件要求暂停播放 */
        void onPassivePause();

        /** 打开微信小程序（由宿主的分享 SDK 完成） */
        void onOpenMiniprogram(String miniprogram, String path);

        void onEventCallback(EventActionInfoCallback callback);
    }
}
