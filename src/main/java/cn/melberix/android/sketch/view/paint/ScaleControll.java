/*
 * Single-method contract through which pinch gestures reach a scalable view.
 */
package cn.melberix.android.sketch.view.paint;

/**
 * 可被双指缩放的视图，scaleFactor 为相对本次手势上一帧的倍数
 */
public interface ScaleControll {
    void setScale(float scaleFactor);
}
