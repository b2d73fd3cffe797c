/*
 * Adds slide-gesture callbacks to the component contract: start and end of a slide, plus position,
 * brightness and volume changes.
 */
package cn.melberix.mediaplayer.core.controller;

/**
 * 接收手势：滑动调进度、亮度、音量
 */
public interface IGestureComponent extends IControlComponent {
    void onStartSlide();

    void onStopSlide();

    void onPositionChange(long slidePosition, long currentPosition, long duration);

    void onBrightnessChange(int percent);

    void onVolumeChange(int percent);
}
