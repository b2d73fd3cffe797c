/*
 * An immutable config built through Builder; build takes the chosen factory or, when none was set,
 * the one returned by ExoMediaPlayerFactory.create().
 */
package com.melberix.mediaplayer.player;

import cn.melberix.mediaplayer.core.player.ExoMediaPlayerFactory;

/**
 * 全局播放配置：默认播放器内核工厂（未设置时用 ExoPlayer）
 */
public class VideoViewConfig {
    public final PlayerFactory<?> mPlayerFactory;

    private VideoViewConfig(Builder builder) {
        // A null factory passed to the builder and one never set both lead to the default.
        mPlayerFactory = builder.mPlayerFactory != null ? builder.mPlayerFactory : ExoMediaPlayerFactory.create();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private PlayerFactory<?> mPlayerFactory;

        public Builder setPlayerFactory(PlayerFactory<?> playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
