/*
 * Declares the events an interactive video view reports to its host, plus one query,
 * needHandleNotch, which is the only method that returns a value. Every method is abstract, so a
 * direct subclass must implement each one. SimpleInteractViewCallback supplies empty bodies for
 * all of them, so a host can extend it and override only the events it needs.
 */
package com.melberix.interact_video.interact.callback;

import com.melberix.interact_video.interact.bean.CacheData;

public abstract class InteractViewCallback {

    /**
     * 是否需要处理刘海屏
     */
    public abstract boolean needHandleNotch();

    /**
     * 主视频进度条显示状态
     */
    public abstract void onMainProgressStateChange(boolean isShowing);

    /**
     * 跳转积木
     *
     * @param isWork 是否是整个作品打开
     */
    public abstract void jump2Kit(boolean isWork);

    /**
     * 点击错误按钮
     */
    public abstract void onErrBtnClick();

    /**
     * 播放状态变更
     */
    public abstract void onPlayStateChange(int playState, boolean playWhenReady);


    /**
     * Receives the rendered video's width and height, the one notification here with no existing
     * description.
     */
    public abstract void onVideoPlayerRenderingStart(int videoWidth, int videoHeight);

    /**
     * @param isChangeSuccess true：切换成功，false：老视频
     */
    public abstract void onChangeSegment(boolean isChangeSuccess);

    /**
     * 观看最后的视频分段75的时候回调
     */
    public abstract void onLastVideoSegmentPlay75Percent();

    /**
     * 主视频播放完成后回调
     */
    public abstract void onVideoPlayAllEnd();

    /**
     * 正在播放最后的分段视频，可以考虑锁定屏幕
     */
    public abstract void onPlayLastVideo();

    /**
     * @param show true: 显示交互，false: 关闭交互
     */
    public abstract void onInteractStateChange(boolean show);

    /**
     * sdk版本检查回调
     *
     * @param latest     是否是最新版本
     * @param versionNew 新版本号
     */
    public abstract void onSdkVersionCheck(boolean latest, String versionNew);

    /**
     * 播放出错
     */
    public abstract void onPlayErr();

    /**
     * Receives the new playback speed as a float multiplier value.
     */
    public abstract void onSetPlaySpeed(float speed);

    /**
     * 用户暂停视频
     */
    public abstract void onUserPause();

    /**
     * 用户继续播放
     */
    public abstract void onUserResume();

    /**
     * 视频缓存进度变化回调
     */
    public abstract void onVideoProgressCacheChanged(CacheData cacheData);
}
