/*
 * Holds the process-wide config statically and the mobile-network playback choice on one shared
 * instance; that flag starts false and lives only in memory.
 */
package com.melberix.mediaplayer.player;

/**
 * 全局播放配置，以及本次运行中用户是否同意用移动网络播放
 */
public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private static VideoViewConfig sConfig;
    private boolean mPlayOnMobileNetwork;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        // Reading the config without a prior setConfig builds the default config once and keeps
        // it.
        if (sConfig == null) sConfig = VideoViewConfig.newBuilder().build();
        return sConfig;
    }

    public boolean playOnMobileNetwork() {
        return mPlayOnMobileNetwork;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        mPlayOnMobileNetwork = playOnMobileNetwork;
    }
}
