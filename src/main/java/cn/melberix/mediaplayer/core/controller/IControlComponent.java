/*
 * A contract for one part of the controller overlay: it receives the ControlWrapper through attach
 * and supplies its View, then gets visibility, state, progress and lock updates; isShowBackButton
 * has an empty default.
 */
package cn.melberix.mediaplayer.core.controller;

import android.view.View;
import android.view.animation.Animation;

/**
 * 控制器上的一个组件（错误页、完成页、进度条…）：接收播放状态、播放器状态、进度和显隐
 */
public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);

    default void isShowBackButton(boolean isShowBackButton) {
    }
}
