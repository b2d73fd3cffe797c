/*
 * Callbacks through which a controller tells its host about pause, resume and the 75% slide.
 */
package cn.melberix.mediaplayer.listener;

/**
 * 控制器上的播放操作：点击/双击播放暂停（isUserClicked 是否用户操作），滑动进度到75%之后
 */
public interface OnVideoPlayControlListener {
    void onPausePlay(boolean isUserClicked);

    void onResumePlay(boolean isUserClicked);

    void slideTo75Percent();
}
